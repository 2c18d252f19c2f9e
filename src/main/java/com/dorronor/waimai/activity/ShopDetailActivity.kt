package com.dorronor.waimai.activity

import android.support.v7.app.AppCompatActivity

/** A takeaway shop's details: where this part of the app ends. */
class ShopDetailActivity : AppCompatActivity() {
    /**
     * Its value differs from ShopActivity's, so each screen reacts only to its own event.
     */
    companion object {
        /** MessageEvent telling it that the cart changed. */
        const val REFRESH_COMMODITY = "shop_detail_refresh_commodity"
    }
}
