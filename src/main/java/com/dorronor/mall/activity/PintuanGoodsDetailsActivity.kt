package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity

/** The details of a group-buy product: where this part of the app ends. */
class PintuanGoodsDetailsActivity : AppCompatActivity() {
    companion object {
        /**
         * pintuanId and orderId default to null and read back as null extras.
         */
        @JvmStatic
        fun buildIntent(context: Context, productId: String?, pintuanId: String? = null, orderId: String? = null): Intent =
                Intent(context, PintuanGoodsDetailsActivity::class.java)
                        .putExtra("productId", productId)
                        .putExtra("pintuanId", pintuanId)
                        .putExtra("orderId", orderId)
    }
}
