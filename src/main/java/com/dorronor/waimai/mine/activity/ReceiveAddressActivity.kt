package com.dorronor.waimai.mine.activity

import android.support.v7.app.AppCompatActivity

/** The member's delivery addresses (extra "is_mine"): where this part of the app ends. */
class ReceiveAddressActivity : AppCompatActivity()
