/*
 * Checks YellowPageActivity for shop "11". It checks the six sections, each with its title and its
 * items in server order. It also checks the coupons section's view-all link, which opens login
 * while signed out and the shop's coupon list once a token is set.
 */
package com.dorronor.mall.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronor.common.utils.Api
import com.dorronor.shequ.activity.LoginActivity
import com.dorronor.test.Backend
import com.dorronor.test.waitFor
import com.dorronor.waimai.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class YellowPageActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The yellow page of shop 11 once its six sections are in. */
    private fun launchSections(): LinearLayout {
        val activity = Robolectric.buildActivity(YellowPageActivity::class.java,
                Intent(app, YellowPageActivity::class.java).putExtra("shopId", "11")).setup().get()
        val sections = activity.findViewById<LinearLayout>(R.id.llYpSections)
        // Sections fill in as their replies arrive; goods titles in the sixth section are taken to
        // mean all six are done.
        waitFor { sections.childCount == 6 && sections.getChildAt(5).textsOf(R.id.tvGoodsTitle).isNotEmpty() }
        return sections
    }

    /**
     * Collects, in tree order, the texts of every TextView with this id under the view, the view
     * itself included, so a section's rows come out in display order.
     */
    private fun View.textsOf(id: Int): List<String> = when {
        this.id == id && this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).textsOf(id) }
        else -> emptyList()
    }

    @Test
    fun showsEachSectionsTitleAndItemsInServerOrder() {
        Backend.use()
        val sections = launchSections()
        val shown = (0 until sections.childCount).map { i ->
            val section = sections.getChildAt(i)
            // A section reads as its title, then comment names, coupon titles and goods titles;
            // kinds the section lacks add nothing.
            section.textsOf(R.id.tvTitle) + listOf(R.id.tvCommentName, R.id.tvCouponTitle, R.id.tvGoodsTitle).flatMap { section.textsOf(it) }
        }
        assertEquals(listOf(
                listOf("用户评价", "小林", "阿杰"),
                listOf("店铺优惠券", "满50减10", "无门槛5元"),
                listOf("限时抢购", "海南香蕉"),
                listOf("砍价", "榴莲礼盒"),
                listOf("拼团", "果切拼盘"),
                listOf("店长推荐", "红富士苹果", "果切拼盘")), shown)
    }

    @Test
    fun couponsViewAllOpensLoginWhenSignedOutAndShopCouponsWhenSignedIn() {
        Backend.use()
        val viewAll = launchSections().getChildAt(1).findViewById<View>(R.id.tvViewAll)
        val started = shadowOf(app)
        viewAll.performClick()
        // Backend.use() was given no token here, so the first tap is expected to open
        // LoginActivity.
        assertEquals(LoginActivity::class.java.name, started.nextStartedActivity.component!!.className)

        // Setting Api.TOKEN signs in, so the same button now opens the shop's coupons with the
        // shop id.
        Api.TOKEN = "token-gold-1"
        viewAll.performClick()
        val intent = started.nextStartedActivity
        assertEquals(ShopCouponsActivity::class.java.name, intent.component!!.className)
        assertEquals("11", intent.getStringExtra("shopId"))
    }
}
