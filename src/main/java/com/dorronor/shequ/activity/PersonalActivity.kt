package com.dorronor.shequ.activity

import android.support.v7.app.AppCompatActivity

/** The member's profile: where this part of the app ends. */
class PersonalActivity : AppCompatActivity()
