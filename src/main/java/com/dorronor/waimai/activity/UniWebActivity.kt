package com.dorronor.waimai.activity

import android.support.v7.app.AppCompatActivity

/** The local-life pages (extras "uni_*"): where this part of the app ends. */
class UniWebActivity : AppCompatActivity()
