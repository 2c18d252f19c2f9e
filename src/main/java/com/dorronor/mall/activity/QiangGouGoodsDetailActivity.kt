package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity

/** The details of a rush-buy (or plain) product: where this part of the app ends. */
class QiangGouGoodsDetailActivity : AppCompatActivity() {
    companion object {
        /**
         * Without a stockId the extra is null, and the detail screen must accept that.
         */
        @JvmStatic
        fun buildIntent(context: Context, productId: String?, stockId: String? = null): Intent =
                Intent(context, QiangGouGoodsDetailActivity::class.java)
                        .putExtra("productId", productId)
                        .putExtra("stockId", stockId)
    }
}
