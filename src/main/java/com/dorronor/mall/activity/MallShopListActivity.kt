package com.dorronor.mall.activity

import android.support.v7.app.AppCompatActivity

/** The mall shops of a category (extra "cateId"): where this part of the app ends. */
class MallShopListActivity : AppCompatActivity()
