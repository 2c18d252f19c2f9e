package com.dorronor.mall.activity

import android.support.v7.app.AppCompatActivity

/** The mall search screen: where this part of the app ends. */
class MallSearchActivity : AppCompatActivity()
