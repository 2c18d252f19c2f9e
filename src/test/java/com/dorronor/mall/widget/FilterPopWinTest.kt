/*
 * Builds a FilterPopWin on the page opened by openPage("2") and feeds it three parallel lists of
 * titles and data for category, type and booking. Titles and data pair by index. The test shows
 * the popup under the title bar and checks that calling show again hides it. It then checks that
 * confirming reports the data values of the picked rows through the listener, and that clearing
 * reports empty strings.
 */
package com.dorronor.mall.widget

import android.graphics.Rect
import android.view.View
import com.dorronor.mall.fragment.openPage
import com.dorronor.mall.fragment.settle
import com.dorronor.mall.utils.pick
import com.dorronor.test.Backend
import com.dorronor.waimai.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FilterPopWinTest {
    @Test
    fun showsBelowItsAnchorTogglesAndReportsPicksAndClear() {
        Backend.use()
        val a = openPage("2")
        val anchor = a.findViewById<View>(R.id.fl_title)
        val picks = mutableListOf<List<String>>()
        val pop = FilterPopWin(a).apply {
            setFilterCateTitle(listOf("新鲜水果", "服务券"))
            setFilterCateData(listOf("101", "301"))
            setFilterTypeTitle(listOf("实物", "电子券"))
            setFilterTypeData(listOf("1", "2"))
            setFilterYuyueTitle(listOf("免预约", "需预约"))
            setFilterYuyueData(listOf("1", "2"))
            setListener { category, type, yuyue -> picks += listOf(category, type, yuyue) }
        }
        pop.show(anchor)
        assertTrue(pop.isShowing)
        val below = Rect().also { anchor.getGlobalVisibleRect(it) }
        // The popup fills the screen from the anchor's bottom edge down: its height is the display
        // height minus that bottom.
        assertEquals(a.resources.displayMetrics.heightPixels - below.bottom, pop.height)
        // show on an open popup closes it.
        pop.show(anchor)
        assertFalse(pop.isShowing)

        pop.show(anchor)
        settle()
        // Row 1 of the categories is "301", row 1 of the types is "2", and row 0 of the booking
        // list is "1". This yields the first reported triple.
        pick(R.id.rvProductsCate, 1, pop.contentView)
        pick(R.id.rvProductType, 1, pop.contentView)
        pick(R.id.rvNeedYuyue, 0, pop.contentView)
        pop.contentView.findViewById<View>(R.id.tv_sure).performClick()
        // Confirming closes the popup.
        assertFalse(pop.isShowing)
        settle()
        pop.show(anchor)
        // Clearing reports an empty string for each of the three lists, so the listener has been
        // called twice in all.
        pop.contentView.findViewById<View>(R.id.tv_clear).performClick()
        settle()
        assertEquals(listOf(listOf("301", "2", "1"), listOf("", "", "")), picks)
    }
}
