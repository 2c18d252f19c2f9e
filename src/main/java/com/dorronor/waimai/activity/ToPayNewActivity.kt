package com.dorronor.waimai.activity

import android.support.v7.app.AppCompatActivity

/**
 * Pays an order ([MONEY], [ORDER_ID]); started [FROM] the web view ([TO_WEBVIEW]) it returns
 * [BACK_URL]: where this part of the app ends.
 */
class ToPayNewActivity : AppCompatActivity() {
    companion object {
        const val MONEY = "money"
        const val ORDER_ID = "order_id"
        const val BACK_URL = "back_url"
        const val FROM = "from"
        /**
         * The value of the FROM extra when started from the web view, which then gets BACK_URL
         * back.
         */
        const val TO_WEBVIEW = "to_webview"
    }
}
