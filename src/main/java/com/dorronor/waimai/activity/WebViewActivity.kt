package com.dorronor.waimai.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.dorronor.mall.fragment.WebFragment

/** Shows the web page of the extra [URL] in the web container. */
class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, WebFragment.newInstance(intent.getStringExtra(URL) ?: "")).commit()
        }
    }

    companion object {
        const val URL = "url"
    }
}
