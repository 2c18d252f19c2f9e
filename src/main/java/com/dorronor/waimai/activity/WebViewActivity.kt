package com.dorronor.waimai.activity

import com.dorronor.mall.activity.WebActivity

/** Shows the web page of the extra [URL] in the web container, as [WebActivity] does. */
class WebViewActivity : WebActivity() {
    companion object {
        /**
         * The "url" key, the same one WebActivity's starts carry in JHRouteTest.
         */
        const val URL = "url"
    }
}
