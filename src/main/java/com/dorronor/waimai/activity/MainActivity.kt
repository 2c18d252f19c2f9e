/*
 * Switches between two fragments that share one container. select shows the chosen fragment,
 * adding it under its tag the first time, hides the other in the same transaction and then marks
 * the matching tab. selectHomePage is public, and onNewIntent also calls it for ACTION_HOME
 * intents.
 */
package com.dorronor.waimai.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.dorronor.mall.fragment.MallFragment
import com.dorronor.waimai.R
import com.dorronor.waimai.mine.fragment.NewMineFragment

/** The start: the home tab (the mall micro-page) and the mine tab, chosen by the bottom tabs. */
class MainActivity : AppCompatActivity() {
    private lateinit var homeFragment: Fragment
    private lateinit var mineFragment: Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_main)
        // Fragments are looked up by tag first, so after recreation the restored ones are reused
        // instead of a second copy being added.
        homeFragment = supportFragmentManager.findFragmentByTag(TAG_HOME) ?: MallFragment()
        mineFragment = supportFragmentManager.findFragmentByTag(TAG_MINE) ?: NewMineFragment()
        findViewById<View>(R.id.tvTabHome).setOnClickListener { selectHomePage() }
        findViewById<View>(R.id.tvTabMine).setOnClickListener { select(mineFragment, TAG_MINE, homeFragment) }
        // Every start opens the home tab, the launcher's as well as one with ACTION_HOME.
        selectHomePage()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return this newest intent.
        setIntent(intent)
        if (ACTION_HOME == intent.action) selectHomePage()
    }

    fun selectHomePage() {
        select(homeFragment, TAG_HOME, mineFragment)
    }

    private fun select(show: Fragment, tag: String, hide: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (show.isAdded) transaction.show(show) else transaction.add(R.id.flMainContent, show, tag)
        if (hide.isAdded) transaction.hide(hide)
        // Committed at once, so isAdded is current on the next tap; state loss is allowed so the
        // commit also runs after onSaveInstanceState.
        transaction.commitNowAllowingStateLoss()
        // Tabs are marked by instance identity with the fragment just shown.
        findViewById<View>(R.id.tvTabHome).isSelected = show === homeFragment
        findViewById<View>(R.id.tvTabMine).isSelected = show === mineFragment
    }

    companion object {
        private const val ACTION_HOME = "com.android.app.home"
        private const val TAG_HOME = "home"
        private const val TAG_MINE = "mine"
    }
}
