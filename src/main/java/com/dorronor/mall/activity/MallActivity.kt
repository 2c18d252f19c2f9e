/*
 * Hosts MallFragment full-screen and passes the caller's page id on as the fragment's argument.
 */
package com.dorronor.mall.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.dorronor.mall.fragment.MallFragment

/** Shows the micro-page whose id is the extra "pageId". */
class MallActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on first creation, because after a recreation the fragment manager
        // restores the fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = MallFragment()
            fragment.arguments = Bundle().apply { putString("pageId", intent.getStringExtra("pageId")) }
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }
}
