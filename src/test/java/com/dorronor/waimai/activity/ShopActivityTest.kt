/*
 * Robolectric tests of the shop screen, launched with a shop id in the intent, against the Backend
 * helper. launch builds the activity and stores it, and the list getter and every row helper read
 * from that activity. rows, names and row see only the children the RecyclerView has laid out, so
 * rows off screen are missing until the test scrolls. tap clicks a view and then waits for the
 * requested layout before any assertion. Cart counts live in SaveCommodityUtils, outside the
 * activity, so the @Before step empties the juice first. The tests cover the ad banner, the
 * category bar in both directions, the sort headers, add and minus, and failed or empty loads.
 */
package com.dorronor.waimai.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.mall.activity.IndexActivity
import com.dorronor.test.Backend
import com.dorronor.test.waitFor
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.AdBannerAdapter
import com.dorronor.waimai.adapter.BannerSnapHelper
import com.dorronor.waimai.model.Goods
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShopActivityTest {
    private lateinit var activity: ShopActivity
    /**
     * A getter, so it looks the view up in whichever activity launch created last.
     */
    private val list get() = activity.findViewById<RecyclerView>(R.id.rvShopProducts)

    @Before
    fun emptyCart() {
        val juice = Goods().apply { shop_id = "23"; product_id = "3103" }
        // Repeats minusCommodity until it returns false, so no count of juice (shop 23, product
        // 3103) left by an earlier test carries into the next.
        while (SaveCommodityUtils.minusCommodity(juice, null, "-1")) Unit
    }

    private fun launch(shopId: String) = Robolectric.buildActivity(ShopActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShopActivity::class.java).putExtra(ShopActivity.SHOP_ID, shopId)).setup()
            .also { activity = it.get() }

    /**
     * Only laid-out children, so a taller screen (h720dp) or a scroll is needed to reach later
     * rows.
     */
    private fun rows() = (0 until list.childCount).map { list.getChildAt(it) }

    /** The names on the product rows shown, in order. */
    private fun names() = rows().mapNotNull { it.findViewById<TextView?>(R.id.tv_product_name)?.text?.toString() }

    /**
     * first throws NoSuchElementException when no shown row has that name.
     */
    private fun row(name: String) = rows().first { it.findViewById<TextView?>(R.id.tv_product_name)?.text == name }

    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun tap(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        // Waits out the layout that the click requests, so rows read next show the re-sort or the
        // new count.
        waitFor { !list.isLayoutRequested }
    }

    @Test
    fun showsAdsCategoryBarAndGroupedGoodsAndScrollsToTappedCategory() {
        Backend.use()
        val controller = launch("23")
        waitFor { names().isNotEmpty() }
        val ads = activity.findViewById<RecyclerView>(R.id.rvShopAds)
        assertEquals(2, (ads.adapter as AdBannerAdapter).getdTrueItemCount())
        // The banner's advance waits while a finger is on it, resumes when a parent takes the
        // gesture, and ends with the screen.
        val advance = BannerSnapHelper::class.java.getDeclaredField("mHandler").apply { isAccessible = true }.get(ads.onFlingListener) as Handler
        // ACTION_DOWN must clear the pending advance; ACTION_CANCEL, as when a parent takes the
        // gesture, must queue it again.
        ads.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertFalse(advance.hasMessages(1))
        ads.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10f, 10f, 0))
        assertTrue(advance.hasMessages(1))
        // The first ad links to the mall's product list.
        ads.getChildAt(0).performClick()
        // nextStartedActivity takes the intent the ad's click started from Robolectric's record.
        assertEquals(IndexActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        val bar = activity.findViewById<RecyclerView>(R.id.rvShopCates)
        val cates = (0 until bar.childCount).map { bar.getChildAt(it) as TextView }
        assertEquals(listOf("饮料", "零食"), cates.map { it.text.toString() })
        assertEquals("饮料", rows()[0].findViewById<TextView>(R.id.tv_cate_title).text.toString())
        assertEquals(listOf("矿泉水", "可乐"), names().take(2))
        assertEquals(listOf("¥3.5/罐", "¥4"), listOf(R.id.tv_product_price, R.id.tv_product_old_price).map { row("可乐").findViewById<TextView>(it).text.toString() })
        // At launch only the first category's goods are laid out.
        assertFalse("薯片" in names())

        cates[1].performClick()
        // The tap must scroll until the second category's goods are the last rows shown, and
        // select its tab.
        waitFor { names().takeLast(2) == listOf("薯片", "巧克力") }
        assertTrue(rows().any { it.findViewById<TextView?>(R.id.tv_cate_title)?.text == "零食" })
        assertTrue(cates[1].isSelected)
        // Tearing the activity down must remove the pending advance.
        controller.pause().stop().destroy()
        assertFalse(advance.hasMessages(1))
    }

    @Test
    fun categoryBarFollowsAScrollByHand() {
        Backend.use()
        launch("23")
        waitFor { names().isNotEmpty() }
        val bar = activity.findViewById<RecyclerView>(R.id.rvShopCates)
        val first = { (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() }
        // Position 4 is the second category's header, after the first's three goods.
        repeat(30) {
            // Steps of 40 px, each waited out, stop as soon as position 4 is first, so the list
            // halts on the header instead of overshooting; 30 steps allow up to 1200 px.
            if (first() < 4) list.smoothScrollBy(0, 40)
            waitFor { list.scrollState == RecyclerView.SCROLL_STATE_IDLE }
        }
        assertEquals(4, first())
        // The bar must select the second category from the scroll alone, with no tap.
        assertTrue(bar.getChildAt(1).isSelected && !bar.getChildAt(0).isSelected)
    }

    /**
     * The 720dp-high screen keeps the header row and the first category's goods laid out together.
     */
    @Test
    @Config(qualifiers = "h720dp")
    fun sortHeadersCyclePriceAndToggleDiscountAndSales() {
        Backend.use()
        launch("23")
        waitFor { names().isNotEmpty() }
        // The sort headers sit in the list's first child and are looked up again after each
        // re-layout.
        fun selected(id: Int) = list.getChildAt(0).findViewById<View>(id).isSelected
        // The second tap reverses the first order. The third restores the launch order (矿泉水, 可乐,
        // 果汁) and clears the header's selection.
        val orders = listOf(listOf("矿泉水", "果汁", "可乐"), listOf("可乐", "果汁", "矿泉水"), listOf("矿泉水", "可乐", "果汁"))
        for ((i, order) in orders.withIndex()) {
            tap(list.getChildAt(0), R.id.tv_price_sort)
            assertEquals(order, names().take(3))
            assertEquals(i < 2, selected(R.id.tv_price_sort))
        }
        // Discount sorts by sales, most first; sales by sales, fewest first; each tap again turns it off.
        tap(list.getChildAt(0), R.id.tv_youhui_sort)
        assertEquals(listOf("果汁", "矿泉水", "可乐"), names().take(3))
        assertTrue(selected(R.id.tv_youhui_sort))
        // Turning sales on turns discount off, so only one of the two is selected.
        tap(list.getChildAt(0), R.id.tv_sale_sort)
        assertEquals(listOf("可乐", "矿泉水", "果汁"), names().take(3))
        assertTrue(selected(R.id.tv_sale_sort))
        assertFalse(selected(R.id.tv_youhui_sort))
        tap(list.getChildAt(0), R.id.tv_sale_sort)
        assertEquals(listOf("矿泉水", "可乐", "果汁"), names().take(3))
        assertFalse(selected(R.id.tv_sale_sort))
    }

    @Test
    @Config(qualifiers = "h720dp")
    fun addShowsCountAndMinusRefusesPastStockAndMarksSpecAndSoldOutGoods() {
        Backend.use()
        launch("23")
        waitFor { names().isNotEmpty() }
        assertFalse(row("果汁").shown(R.id.tv_minus) || row("果汁").shown(R.id.tv_count))
        tap(row("果汁"), R.id.tv_add)
        // The count is read back from SaveCommodityUtils by shop and product id, not from the row.
        assertEquals(1, SaveCommodityUtils.getGoodsNum("23", "3103"))
        assertTrue(row("果汁").shown(R.id.tv_minus))
        assertEquals("1", row("果汁").findViewById<TextView>(R.id.tv_count).text.toString())
        // Its stock is one.
        tap(row("果汁"), R.id.tv_add)
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast())
        assertEquals(1, SaveCommodityUtils.getGoodsNum("23", "3103"))
        // Minus from a count of 1 removes the juice, hiding minus and count again.
        tap(row("果汁"), R.id.tv_minus)
        assertFalse(row("果汁").shown(R.id.tv_minus) || row("果汁").shown(R.id.tv_count))

        // A product with specifications shows the spec button in place of the add and minus
        // controls.
        assertTrue(row("可乐").shown(R.id.tv_specification) && !row("可乐").shown(R.id.ll_normal_product))
        // Position 5 brings the snacks into the laid-out rows; 薯片 is sold out and shows neither
        // controls nor spec button.
        list.scrollToPosition(5)
        waitFor { "薯片" in names() }
        assertTrue(row("薯片").shown(R.id.tv_sold_out) && !row("薯片").shown(R.id.ll_normal_product) && !row("薯片").shown(R.id.tv_specification))
    }

    @Test
    fun failedLoadShowsReloadRowWhoseTapLoadsAgainAndEmptyShopShowsEmptyRow() {
        Backend.use()
        // Only the launch runs offline, so the first load fails and leaves just the reload row;
        // the tap after the block loads again online.
        Backend.offline {
            launch("23")
            waitFor { list.childCount == 1 && list.getChildAt(0).id == R.id.tv_reload }
        }
        list.getChildAt(0).performClick()
        waitFor { names().isNotEmpty() }

        // Shop 21 returns no goods, which gives one row that is not the reload row.
        launch("21")
        waitFor { list.childCount == 1 && list.getChildAt(0).id != R.id.tv_reload }
        assertEquals("暂无商品", (list.getChildAt(0) as TextView).text.toString())
    }
}
