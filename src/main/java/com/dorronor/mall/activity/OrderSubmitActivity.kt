/*
 * Builds the launch Intent for the order confirmation screen; the activity adds nothing beyond
 * AppCompatActivity.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity

/** Confirms an order of [number] of a product's stock: where this part of the app ends. */
class OrderSubmitActivity : AppCompatActivity() {
    companion object {
        /**
         * Each argument goes under an extra of the same name. Null ids still create their key with
         * a null value, and number and maxNumber are stored as Int extras.
         */
        @JvmStatic
        fun buildIntent(context: Context, productId: String?, stockId: String?, number: Int, solebuy: String?,
                        pintuanId: String?, logId: String?, maxNumber: Int): Intent =
                Intent(context, OrderSubmitActivity::class.java)
                        .putExtra("productId", productId)
                        .putExtra("stockId", stockId)
                        .putExtra("number", number)
                        .putExtra("solebuy", solebuy)
                        .putExtra("pintuanId", pintuanId)
                        .putExtra("logId", logId)
                        .putExtra("maxNumber", maxNumber)
    }
}
