package com.dorronor.waimai.activity

import android.support.v7.app.AppCompatActivity

/** A takeaway shop's goods (extra [SHOP_ID]). */
class ShopActivity : AppCompatActivity() {
    companion object {
        const val SHOP_ID = "shop_id"

        /** MessageEvent telling it that the cart changed. */
        const val REFRESH_COMMODITY = "shop_refresh_commodity"
    }
}
