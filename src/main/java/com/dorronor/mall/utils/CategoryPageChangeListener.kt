/*
 * Colours a row of page indicators inside llDots to follow a ViewPager. Only onPageSelected acts,
 * and the scroll callbacks stay empty.
 */
package com.dorronor.mall.utils

import android.graphics.Color
import android.support.v4.view.ViewPager
import android.widget.LinearLayout

/**
 * 分类页页面滑动监听
 *
 */
class CategoryPageChangeListener(
        private val llDots: LinearLayout
) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        val dotsCount = llDots.childCount
        // Each child of llDots is matched to a page by its index. For example, selecting page 2 of
        // 4 gives child 2 the highlight and resets children 0, 1 and 3 to the other colour.
        for (index in 0 until dotsCount) {
            if (index == position) {
                llDots.getChildAt(position).setBackgroundColor(Color.parseColor("#FF00FF99"))
            } else {
                llDots.getChildAt(index).setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
