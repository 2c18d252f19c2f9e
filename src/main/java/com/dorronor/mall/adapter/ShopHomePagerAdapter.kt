package com.dorronor.mall.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/** The pages of a mall shop's home: one fragment per goods category, titled by the category. */
class ShopHomePagerAdapter(
        fm: FragmentManager,
        private val titles: List<String>,
        private val fragments: List<Fragment>
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int) = fragments[position]

    /**
     * The page count follows the fragments, not the titles.
     */
    override fun getCount() = fragments.size

    /**
     * A title list shorter than the fragments leaves later tabs untitled instead of throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
