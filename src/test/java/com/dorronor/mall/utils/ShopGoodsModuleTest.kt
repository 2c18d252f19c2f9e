/*
 * Tests the shop and goods list modules at the end of a micro-page: the tabs that open a popup of
 * choices, the requests those choices send, and load-more by pulling the list up from its end.
 * pick taps a row in the latest popup, tab clicks a tab and settles, and pullUpInPage first
 * scrolls the enclosing SuperNestedScrollView so the list's end is in view. Results are read from
 * the list adapter's data and awaited with waitFor, since each reply arrives after the tap.
 */
package com.dorronor.mall.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.mall.adapter.GoodsItemAdapter
import com.dorronor.mall.adapter.RvNearbyAdapter
import com.dorronor.mall.fragment.app
import com.dorronor.mall.fragment.modules
import com.dorronor.mall.fragment.openPage
import com.dorronor.mall.fragment.settle
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.HpGoodsBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.test.Backend
import com.dorronor.test.pullUp
import com.dorronor.test.waitFor
import com.dorronor.waimai.R
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Content view of the most recently shown popup; the step before must have opened one.
 */
internal fun popupView(): View = shadowOf(app).latestPopupWindow.contentView

/** Taps the [index]th choice of the list [list] in [root], once it is shown. */
internal fun pick(list: Int, index: Int, root: View = popupView()) {
    val rv = root.findViewById<RecyclerView>(list)
    // Rows are bound after the popup lays out, so it waits for at least index + 1 of them.
    waitFor { rv.childCount > index }
    // Plain choice rows carry tvPopText and filter rows carry tvFilterTitle; whichever the row has
    // is clicked.
    rv.getChildAt(index).let { it.findViewById<View>(R.id.tvPopText) ?: it.findViewById(R.id.tvFilterTitle) }.performClick()
    settle()
}

@RunWith(RobolectricTestRunner::class)
class ShopGoodsModuleTest {
    @Before
    fun setUp() {
        Backend.use()
    }

    /** Scrolls the page to the list of [module] and pulls it up from its end. */
    private fun pullUpInPage(module: View) {
        val srl = module.findViewById<ViewGroup>(R.id.srlMain)
        // The nearest SuperNestedScrollView above the list is the scrolling page.
        val page = generateSequence(srl.parent) { it.parent }.filterIsInstance<SuperNestedScrollView>().first()
        // The list's bounds in the page's own coordinates.
        val r = Rect(0, 0, srl.width, srl.height).also { page.offsetDescendantRectToMyCoords(srl, it) }
        // Scrolls so the list's bottom meets the page's bottom, but never less than
        // interceptHeight. With bottom 3000 and height 800 that is 2200, or 2500 if
        // interceptHeight is 2500.
        page.scrollTo(0, maxOf(r.bottom - page.height, page.interceptHeight))
        settle()
        pullUp(srl)
    }

    private fun View.tab(tab: Int): View = findViewById<View>(tab).also { it.performClick(); settle() }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun waimaiShopTabsSendTheirChoicesAndLoadMoreAppends() {
        val shop = openPage("1").findViewById<LinearLayout>(R.id.llModule).modules(R.id.rvShops).single()
        // Re-reads the adapter on each call, so waitFor sees each new reply.
        val ids = { (shop.findViewById<RecyclerView>(R.id.rvShops).adapter as RvNearbyAdapter).data.map { it.shop_id } }
        waitFor { ids() == listOf("21", "22", "23") }
        assertTrue(shop.findViewById<RecyclerView>(R.id.rvShops).getChildAt(0).findViewById<TextView>(R.id.tvNearbyDistance).text.endsWith("30分钟"))
        shop.tab(R.id.llCategory)
        pick(R.id.rvPopList, 1)
        // The second category keeps only shop 23, and the tab shows that category's name.
        waitFor { ids() == listOf("23") }
        assertEquals("超市便利", shop.text(R.id.tvCategory))
        // a tab clears the others' choices: the sort covers every category again
        shop.tab(R.id.llSort)
        pick(R.id.rvPopList, 2)
        // Sorting by rating reorders all three shops.
        waitFor { ids() == listOf("21", "23", "22") }
        assertEquals("评分最高", shop.text(R.id.tvSort))
        shop.tab(R.id.llFilter)
        pick(R.id.rvFilterDelivery, 2)
        popupView().findViewById<View>(R.id.tvFilterSure).performClick()
        // The third delivery choice, confirmed with the sure button, keeps only shop 22.
        waitFor { ids() == listOf("22") }
        // the second page is empty: its reply adds nothing and keeps the list
        pullUpInPage(shop)
        // The load-more reply may land after the pull, so the test waits and settles before
        // checking that nothing was appended.
        Thread.sleep(300)
        settle()
        assertEquals(listOf("22"), ids())
        // a failed load-more leaves the next choice's reply to replace the list
        Backend.offline { pullUpInPage(shop) }
        shop.tab(R.id.llCategory)
        pick(R.id.rvPopList, 0)
        // Choosing the first category loads a fresh list instead of appending to the old one.
        waitFor { ids() == listOf("21", "22") }
    }

    @Test
    fun mallShopTabsSendTheirChoices() {
        val shop = openPage("2").findViewById<LinearLayout>(R.id.llModule).modules(R.id.rvShops).single()
        // The adapter's item type is erased at runtime, so the cast is unchecked.
        @Suppress("UNCHECKED_CAST")
        val ids = { (shop.findViewById<RecyclerView>(R.id.rvShops).adapter as BaseRvAdapter<ShopListBean.ItemsBean>).data.map { it.shop_id } }
        waitFor { ids() == listOf("11", "12") }
        shop.tab(R.id.llCategory)
        pick(R.id.rvPopList, 3)
        waitFor { ids() == listOf("12") }
        assertEquals("手机配件", shop.text(R.id.tvCategory))
        shop.tab(R.id.llSort)
        pick(R.id.rvPopList, 1)
        waitFor { ids() == listOf("11", "12") }
        assertEquals("人气最高", shop.text(R.id.tvSort))
    }

    @Test
    fun goodsTabsSortFilterSalesAndLoadMore() {
        val goods = openPage("1").findViewById<LinearLayout>(R.id.llModule).modules(R.id.rvShopGoods).single()
        val ids = { (goods.findViewById<RecyclerView>(R.id.rvShopGoods).adapter as GoodsItemAdapter).data.map { it.product_id } }
        val firstPage = listOf("1001", "1002", "1003", "1004")
        // Each page holds four goods.
        waitFor { ids() == firstPage }
        // a failed load-more ends the footer and the next pull asks for the same page
        Backend.offline { pullUpInPage(goods) }
        // After the failed pull, the next pulls fetch pages two and three, giving ids 1001 to
        // 1012.
        pullUpInPage(goods)
        waitFor { ids().size == 8 }
        assertEquals((1001..1008).map { "$it" }, ids())
        pullUpInPage(goods)
        waitFor { ids() == (1001..1012).map { "$it" } }
        goods.tab(R.id.llCategory)
        pick(R.id.rvPopList, 2)
        // Sorting by price replaces the list with a reordered first page.
        waitFor { ids() == listOf("1009", "1002", "1008", "1010") }
        assertEquals("价格从低到高", goods.text(R.id.tvCategory))
        goods.tab(R.id.llSales)
        // The sales tab sends its own sort and reorders the list again.
        waitFor { ids() == listOf("1006", "1002", "1010", "1001") }
        // A failed load-more just before the filter must not stop the filter's reply from
        // replacing the list.
        Backend.offline { pullUpInPage(goods) }
        goods.tab(R.id.llFilter)
        pick(R.id.rvProductsCate, 3)
        pick(R.id.rvProductType, 1)
        pick(R.id.rvNeedYuyue, 1)
        popupView().findViewById<View>(R.id.tv_sure).performClick()
        // Category, type and booking choices confirmed together narrow the list to two goods.
        waitFor { ids() == listOf("1005", "1008") }
        goods.tab(R.id.llFilter)
        // Clearing the filter brings back the first page in its original order.
        popupView().findViewById<View>(R.id.tv_clear).performClick()
        waitFor { ids() == firstPage }
    }

    @Test
    fun goodsFilterTabWithoutPageCategoriesShowsTheRequestedOnes() {
        val parent = openPage("2").findViewById<LinearLayout>(R.id.llModule)
        // A goods module whose JSON names no categories, built with zero arguments and an empty
        // GoodsBean.
        val data = Gson().fromJson("""{"default": "one", "new": {"style": "1", "color": "FF4D5B"}}""", HpGoodsBean::class.java)
        val goods = HpModuleParser.parseGoods(parent, data, 0, 0, GoodsBean()).also { parent.addView(it) }
        settle()
        // The click is retried through waitFor until it runs without throwing.
        waitFor { runCatching { goods.findViewById<View>(R.id.llFilter).performClick() }.isSuccess }
        settle()
        val cates = popupView().findViewById<RecyclerView>(R.id.rvProductsCate)
        // With no categories in the module's JSON, the filter popup must still list four
        // categories, the first being 新鲜水果.
        waitFor { cates.childCount == 4 }
        assertEquals("新鲜水果", cates.getChildAt(0).findViewById<TextView>(R.id.tvFilterTitle).text.toString())
    }
}
