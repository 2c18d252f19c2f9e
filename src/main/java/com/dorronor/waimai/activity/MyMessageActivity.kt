package com.dorronor.waimai.activity

import android.support.v7.app.AppCompatActivity

/** The member's messages. */
class MyMessageActivity : AppCompatActivity()
