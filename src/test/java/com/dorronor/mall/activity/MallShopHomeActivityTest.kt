/*
 * Runs MallShopHomeActivity against the test backend for shop "11". One test checks the header
 * labels and the three tabs. It also checks that search and yellow page pass on the shop id, and
 * that the share card is filled and then reused. The other test checks that an unknown shop leaves
 * the header as the layout drew it, with no pager adapter.
 */
package com.dorronor.mall.activity

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.TextView
import com.dorronor.test.Backend
import com.dorronor.test.waitFor
import com.dorronor.waimai.R
import com.flyco.tablayout.SlidingTabLayout
import com.zhy.view.flowlayout.FlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MallShopHomeActivityTest {
    /**
     * setup() creates, starts and resumes the activity before any check runs.
     */
    private fun launch(shopId: String) = Robolectric.buildActivity(MallShopHomeActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MallShopHomeActivity::class.java).putExtra("shopId", shopId)).setup().get()

    private fun MallShopHomeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsShopHeaderTabsAndOpensSearchYellowPageAndShareCard() {
        Backend.use("token-gold-1")
        val activity = launch("11")
        // The labels are filled when the shop reply arrives, so the test waits for the title
        // before reading the counts.
        waitFor { activity.text(R.id.tvShopLabel) == "鲜果铺" }
        assertEquals("1280人气", activity.text(R.id.tvHots))
        assertEquals("96关注", activity.text(R.id.tvViews))
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(3, pager.adapter!!.count)
        // The strip's first child holds one TextView per tab, in order.
        val tabs = activity.findViewById<SlidingTabLayout>(R.id.tabLayout).getChildAt(0) as ViewGroup
        assertEquals(listOf("新鲜水果", "果切甜品", "服务券"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Each of the two entries must start its screen with the shop id the activity was launched
        // with.
        for ((id, target) in listOf(R.id.rlSearchBar to MallShopInsideSearchActivity::class.java, R.id.tvYellowPage to YellowPageActivity::class.java)) {
            activity.findViewById<android.view.View>(id).performClick()
            val started = app.nextStartedActivity
            assertEquals(target.name, started.component!!.className)
            assertEquals("11", started.getStringExtra("shopId"))
        }

        activity.findViewById<android.view.View>(R.id.ivShare).performClick()
        // The first tap shows the card only after its data arrives, so the test waits for a
        // showing dialog.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        fun card(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        assertEquals("鲜果铺", card(R.id.tv_shop_name))
        assertEquals("08:00-22:00", card(R.id.tv_business_time))
        assertEquals("文一路88号", card(R.id.tv_address))
        assertEquals("金币会员", card(R.id.tv_customer_name))
        // Each tag is laid out as its own TextView, in the order given.
        val tags = dialog.findViewById<FlowLayout>(R.id.fl_tag)
        assertEquals(listOf("新鲜直达", "满49包邮", "坏果包赔"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })

        // A second tap shows the same dialog at once, without a request.
        dialog.dismiss()
        activity.findViewById<android.view.View>(R.id.ivShare).performClick()
        assertTrue(dialog.isShowing)
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun unknownShopLeavesHeaderAtLayoutDefaults() {
        Backend.use()
        // Clearing the logs makes the wait below see only this launch's error.
        ShadowLog.clear()
        val activity = launch("999")
        // The failed shop load is expected to log under the tag "error"; the screen is checked
        // once it has.
        waitFor { ShadowLog.getLogsForTag("error").isNotEmpty() }
        assertEquals("", activity.text(R.id.tvShopLabel))
        assertEquals("", activity.text(R.id.tvHots))
        // The header background is still a ColorDrawable, the plain colour from the layout.
        assertTrue(activity.findViewById<ViewGroup>(R.id.llHeader).background is ColorDrawable)
        assertNull(activity.findViewById<ViewPager>(R.id.viewPager).adapter)
    }
}
