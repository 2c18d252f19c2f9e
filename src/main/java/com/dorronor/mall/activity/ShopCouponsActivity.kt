package com.dorronor.mall.activity

import android.support.v7.app.AppCompatActivity

/** The coupons of a shop (extra "shopId"): where this part of the app ends. */
class ShopCouponsActivity : AppCompatActivity()
