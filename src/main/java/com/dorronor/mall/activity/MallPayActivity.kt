package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity

/** Pays a mall order before its end time (ms): where this part of the app ends. */
class MallPayActivity : AppCompatActivity() {
    companion object {
        /**
         * orderEndTime is in milliseconds, and amount is put as a Double extra, so read it with
         * getDoubleExtra.
         */
        @JvmStatic
        fun buildIntent(context: Context, orderId: String?, amount: Double, orderEndTime: Long): Intent =
                Intent(context, MallPayActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("amount", amount)
                        .putExtra("orderEndTime", orderEndTime)
    }
}
