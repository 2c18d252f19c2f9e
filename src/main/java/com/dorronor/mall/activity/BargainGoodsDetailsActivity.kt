package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity

/** The details of a bargain (cut-price) product: where this part of the app ends. */
class BargainGoodsDetailsActivity : AppCompatActivity() {
    companion object {
        /**
         * logId may be left null; the extra is put anyway, so the reader must allow for null.
         */
        @JvmStatic
        fun buildIntent(context: Context, productId: String?, logId: String? = null): Intent =
                Intent(context, BargainGoodsDetailsActivity::class.java)
                        .putExtra("productId", productId)
                        .putExtra("logId", logId)
    }
}
