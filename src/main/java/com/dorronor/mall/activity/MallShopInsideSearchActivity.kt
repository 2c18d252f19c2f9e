package com.dorronor.mall.activity

import android.support.v7.app.AppCompatActivity

/** The search inside one mall shop (extra "shopId"): where this part of the app ends. */
class MallShopInsideSearchActivity : AppCompatActivity()
