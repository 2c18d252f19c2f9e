package com.dorronor.waimai.activity

import android.support.v7.app.AppCompatActivity

/** The takeaway search: where this part of the app ends. */
class NewSearchActivity : AppCompatActivity()
