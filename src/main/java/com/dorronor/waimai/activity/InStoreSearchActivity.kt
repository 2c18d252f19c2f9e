package com.dorronor.waimai.activity

import android.support.v7.app.AppCompatActivity

/** The search inside a takeaway shop: where this part of the app ends. */
class InStoreSearchActivity : AppCompatActivity() {
    companion object {
        /** MessageEvent telling it that the cart changed. */
        const val REFRESH_GOODS = "in_store_search_refresh_goods"
    }
}
