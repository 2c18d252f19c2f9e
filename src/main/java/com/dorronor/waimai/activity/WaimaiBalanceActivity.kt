package com.dorronor.waimai.activity

import android.support.v7.app.AppCompatActivity

/** The member's balance (extra "allow_tixian"): where this part of the app ends. */
class WaimaiBalanceActivity : AppCompatActivity()
