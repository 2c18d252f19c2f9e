package com.dorronor.waimai.activity

import android.support.v7.app.AppCompatActivity

/** The takeaway shops of a category (extra "cate_id"): where this part of the app ends. */
class NewBusinessListActivity : AppCompatActivity()
