package com.dorronor.mall.activity

import android.support.v7.app.AppCompatActivity

/** The yellow page of a shop (extra "shopId"). */
class YellowPageActivity : AppCompatActivity()
