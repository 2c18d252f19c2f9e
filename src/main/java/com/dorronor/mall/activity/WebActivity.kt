package com.dorronor.mall.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.dorronor.mall.fragment.WebFragment

/** Shows a web page (extra "url") in the web container. */
open class WebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation, when the restored fragment is already in place.
        if (savedInstanceState == null) {
            // A missing url is passed as an empty string.
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, WebFragment.newInstance(intent.getStringExtra(URL) ?: "")).commit()
        }
    }

    companion object {
        private const val URL = "url"

        /** Started from the application context too, hence a new task when [context] is no activity. */
        @JvmStatic
        fun buildIntent(context: Context, url: String?): Intent {
            val intent = Intent(context, WebActivity::class.java).putExtra(URL, url)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }
}
