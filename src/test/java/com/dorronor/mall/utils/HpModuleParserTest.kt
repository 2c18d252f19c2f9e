/*
 * Tests how HpModuleParser turns each micro-page module into views, using pages 1, 2 and 3 from
 * the test Backend. Most tests open a real page and parse the same module JSON with Gson from
 * pageModules. They pair each bean with its view in order and check sizing, visibility and
 * colours, and compare routed with tapped to confirm each tap leads where the bean's link does.
 * The other tests call a parse method directly with hand-written JSON, passing the page's llModule
 * as parent, to reach cases the pages do not hold.
 */
package com.dorronor.mall.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronor.common.utils.Api
import com.dorronor.mall.fragment.modules
import com.dorronor.mall.fragment.openPage
import com.dorronor.mall.fragment.pageModules
import com.dorronor.mall.fragment.routed
import com.dorronor.mall.fragment.settle
import com.dorronor.mall.fragment.tapped
import com.dorronor.mall.model.HpActivityBean
import com.dorronor.mall.model.HpBannerBean
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.mall.model.HpCategoryBean
import com.dorronor.mall.model.HpGroupBuyBean
import com.dorronor.mall.model.HpItemsModuleBean
import com.dorronor.mall.model.HpKeywordBean
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.test.Backend
import com.dorronor.waimai.R
import com.dorronor.waimai.model.HomeGonggaoBean
import com.dorronor.waimai.model.HomeSameCityInfoRecommend
import com.google.gson.Gson
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HpModuleParserTest {
    private val gson = Gson()

    @Before
    fun setUp() {
        Backend.use()
    }

    private fun ViewGroup.kids() = (0 until childCount).map { getChildAt(it) }

    /**
     * Background colour of each dot; every dot must have a plain ColorDrawable background.
     */
    private fun dotColors(dots: LinearLayout) = dots.kids().map { (it.background as ColorDrawable).color }

    @Test
    fun bannerHeightByAdminClassAndTapRoutesItsLink() {
        for (page in listOf("1", "2", "3")) {
            val banner = openPage(page).findViewById<Banner>(R.id.lyBanner)
            // Each of the three pages has a banner module, and its element is parsed into the same
            // bean the view was built from.
            val bean = gson.fromJson(pageModules(page).first { it.module == "banner" }.element, HpBannerBean::class.java)
            val w = banner.resources.displayMetrics.widthPixels
            // Height follows adminClass: for a width of 1080, p31 gives 360, p169 gives 607 and
            // p11 gives 1080. An adminClass missing from the map gives null and fails the check.
            assertEquals(mapOf("p31" to w / 3, "p169" to w * 9 / 16, "p11" to w)[bean.adminClass], banner.layoutParams.height)
            val pager = banner.getChildAt(0) as ViewPager
            // The shown banner page is the pager child whose left edge equals the scroll position,
            // and tapping it must lead where its own advlink does.
            assertEquals(routed(bean.content[pager.currentItem].advlink), tapped(pager.kids().single { it.left == pager.scrollX }))
            bean.adminClass = "p54"
            val parent = banner.rootView.findViewById<LinearLayout>(R.id.llModule)
            // Parsing the same bean again with p54 gives four fifths of the width, 864 for a width
            // of 1080.
            assertEquals(w * 4 / 5, HpModuleParser.parseBanner(parent, bean).findViewById<Banner>(R.id.lyBanner).layoutParams.height)
        }
    }

    @Test
    fun categoryPagerColumnsDotsAndTap() {
        val ll = openPage("1").findViewById<LinearLayout>(R.id.llModule)
        val beans = pageModules("1").filter { it.module == "cate" }.map { gson.fromJson(it.element, HpCategoryBean::class.java) }
        // The first two category modules on page 1 are checked: the first must use four columns
        // and the second five.
        val (four, five) = ll.modules(R.id.vpCategory)
        val pager = four.findViewById<ViewPager>(R.id.vpCategory)
        val dots = four.findViewById<LinearLayout>(R.id.llDots)
        assertEquals(listOf(2, View.VISIBLE), listOf(dots.childCount, dots.visibility))
        assertNotEquals(Color.WHITE, (four.background as ColorDrawable).color)
        pager.currentItem = 1
        // The dot for the current page takes the colour #FF00FF99 and the rest stay white,
        // following each page change.
        assertEquals(listOf(Color.WHITE, Color.parseColor("#FF00FF99")), dotColors(dots))
        pager.currentItem = 0
        assertEquals(listOf(Color.parseColor("#FF00FF99"), Color.WHITE), dotColors(dots))
        val page = pager.getChildAt(0) as RecyclerView
        assertEquals(4, (page.layoutManager as GridLayoutManager).spanCount)
        // Tapping the second item of the first grid page leads where the bean's second link does.
        assertEquals(routed(beans[0].content[1].link), tapped(page.getChildAt(1)))

        val fivePage = five.findViewById<ViewPager>(R.id.vpCategory).getChildAt(0) as RecyclerView
        assertEquals(5, (fivePage.layoutManager as GridLayoutManager).spanCount)
        // The five-column module hides its dots.
        assertEquals(View.GONE, five.findViewById<View>(R.id.llDots).visibility)
        assertEquals(routed(beans[1].content[4].link), tapped(fivePage.getChildAt(4)))
    }

    @Test
    fun eachActivityStyleRoutesEveryImageToItsOwnLink() {
        // Maps each style to the image views it shows, in the bean's content order. stA has no
        // entry and falls back to the children of its coupon list.
        val images = mapOf(
                "stB" to listOf(R.id.iv_left, R.id.iv_right),
                "stC" to listOf(R.id.iv_left, R.id.iv_top, R.id.iv_bottom),
                "stD" to listOf(R.id.iv_left_top, R.id.iv_right_top, R.id.iv_left_bottom, R.id.iv_right_bottom),
                "stE" to listOf(R.id.iv_big_thumb, R.id.iv_big_left, R.id.iv_small_left, R.id.iv_small_right),
                "stF" to listOf(R.id.iv_left, R.id.iv_right, R.id.iv_left_one, R.id.iv_left_two, R.id.iv_right_one, R.id.iv_right_two),
                "stG" to listOf(R.id.iv_big_thumb),
                "stH" to listOf(R.id.iv_top_left, R.id.iv_top_middle, R.id.iv_top_right, R.id.iv_bottom_left, R.id.iv_bottom_middle, R.id.iv_bottom_right),
                "stI" to listOf(R.id.iv_top_left, R.id.iv_top_right, R.id.iv_bottom_left, R.id.iv_bottom_right))
        val styles = mutableListOf<String>()
        for (page in listOf("1", "3")) {
            val views = openPage(page).findViewById<LinearLayout>(R.id.llModule).modules(R.id.iv_title)
            val beans = pageModules(page).filter { it.module == "activity" }.map { gson.fromJson(it.element, HpActivityBean::class.java) }
            assertEquals(beans.size, views.size)
            beans.zip(views).forEach { (bean, v) ->
                styles += bean.defaultX
                val title = v.findViewById<View>(R.id.iv_title)
                // A title with no banner image is hidden; otherwise tapping it routes to its
                // advlink.
                if (bean.title.banner.isEmpty()) assertEquals(View.GONE, title.visibility)
                else assertEquals(routed(bean.title.advlink), tapped(title))
                val shown = images[bean.defaultX]?.map { v.findViewById<View>(it) } ?: v.findViewById<RecyclerView>(R.id.rv_coupons).kids()
                // The number of views shown must match the content items, and the k-th view must
                // lead where the k-th item's link does.
                assertEquals(bean.content.size, shown.size)
                shown.forEachIndexed { k, image -> assertEquals(routed(bean.content[k].advlink), tapped(image)) }
                if (bean.defaultX == "stI") assertEquals(Color.parseColor("#FFF3E0"), (v.background as ColorDrawable).color)
            }
        }
        // The sorted list has nine distinct entries, so pages 1 and 3 together must hold each
        // style from stA to stI exactly once.
        assertEquals(listOf("stA", "stB", "stC", "stD", "stE", "stF", "stG", "stH", "stI"), styles.sorted())
    }

    @Test
    fun goodsListModulesInEachFormAndHiddenWhenEmpty() {
        val lists = mapOf("qiang" to R.id.rvRushBuy, "pintuan" to R.id.rvGroupBuy, "cut" to R.id.rvBargain, "tuijian" to R.id.rvRecommend)
        // Maps each form to the ending of the adapter class name its list must use.
        val adapters = mapOf("small" to "ListAdapter", "big" to "LargeAdapter", "middle" to "CardAdapter")
        val forms = mutableSetOf<String>()
        for (page in listOf("1", "3")) {
            val ll = openPage(page).findViewById<LinearLayout>(R.id.llModule)
            val views = lists.mapValues { ll.modules(it.value).toMutableList() }
            pageModules(page).filter { it.module in lists }.forEach {
                val bean = gson.fromJson(it.element, HpItemsModuleBean::class.java)
                // Views of one module type are taken in page order, so the n-th bean of a type
                // pairs with the n-th view holding that list.
                val rv = views.getValue(it.module!!).removeAt(0).findViewById<RecyclerView>(lists.getValue(it.module!!))
                forms += it.module + bean.defaultX
                assertTrue(rv.adapter!!.javaClass.simpleName.endsWith(adapters.getValue(bean.defaultX)))
                // Only the middle form lays its items out in a grid.
                assertEquals(bean.defaultX == "middle", rv.layoutManager is GridLayoutManager)
                assertEquals(bean.items.size, rv.adapter!!.itemCount)
            }
        }
        // Four module types times three forms is 12, so pages 1 and 3 together must show every
        // pairing.
        assertEquals(12, forms.size)

        val parent = openPage("2").findViewById<LinearLayout>(R.id.llModule)
        // The same item-less JSON is parsed into each of the four beans; only the rush-buy module
        // stays visible, and the other three are hidden.
        val empty = """{"title": {"style": "hide"}, "default": "small", "new": {"color": "FF4D5B"}, "items": []}"""
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE), listOf(
                HpModuleParser.parseRushBuy(parent, gson.fromJson(empty, HpRushBuyBean::class.java)),
                HpModuleParser.parseGroupBuy(parent, gson.fromJson(empty, HpGroupBuyBean::class.java)),
                HpModuleParser.parseBargain(parent, gson.fromJson(empty, HpBargainBean::class.java)),
                HpModuleParser.parseRecommend(parent, gson.fromJson(empty, HpRecommendBean::class.java))).map { it.visibility })
    }

    @Test
    fun hotSearchNoticeAndSameCityModules() {
        val parent = openPage("2").findViewById<LinearLayout>(R.id.llModule)
        val links = listOf("waimai/shop/detail-21.html", "willing/shopEnter?id=11", "waimai/micropage/detail-2.html").map { Api.ROUTE_URL + it }
        val keywords = gson.fromJson("""{"color": "333333", "content": [{"keyword": "奶茶", "link": "${links[0]}"},
            {"keyword": "水果", "link": "${links[1]}"}, {"keyword": "好店", "link": "${links[2]}"}]}""", HpKeywordBean::class.java)
        val row = HpModuleParser.parseHotSearchKey(parent, keywords).findViewById<LinearLayout>(R.id.ll_hot_search)
        // Eight dp in pixels; with density 2.0 that is 16.
        val margin = (8 * parent.resources.displayMetrics.density).toInt()
        // Between keywords each side gets the margin, and the row's outer edges get none. For
        // three keywords that is start 0, end m, start m, end m, start m, end 0.
        assertEquals(listOf(0, margin, margin, margin, margin, 0), row.kids().flatMap {
            (it.layoutParams as LinearLayout.LayoutParams).let { lp -> listOf(lp.marginStart, lp.marginEnd) }
        })
        assertEquals(routed(links[1]), tapped(row.getChildAt(1)))
        // The middle keyword is drawn in #FF4D5B and the others in the module's colour with a
        // leading #.
        assertEquals(listOf("#333333", "#FF4D5B", "#333333").map { Color.parseColor(it) }, row.kids().map { (it as TextView).currentTextColor })

        // open is filled in below: 1 shows the notice and its title taps through to its link,
        // while 0 hides it.
        val notice = """{"open": "%s", "gonggao": {"title": "今日公告", "link": "${links[2]}"}}"""
        val shown = HpModuleParser.parserGonggao(parent, gson.fromJson(notice.format("1"), HomeGonggaoBean::class.java))
        assertEquals(View.VISIBLE, shown.visibility)
        assertEquals(routed(links[2]), tapped(shown.findViewById<TextView>(R.id.tv_gonggao)))
        assertEquals(View.GONE, HpModuleParser.parserGonggao(parent, gson.fromJson(notice.format("0"), HomeGonggaoBean::class.java)).visibility)

        val sameCity = """{"title": {"style": "show", "photo": "%s", "link": "${links[0]}"}, "items": [{"title": "二手自行车", "link": "${links[1]}"}]}"""
        // One head has a photo URL and one has an empty photo; both are added to the page so
        // settle can finish their setup.
        val heads = listOf("http://127.0.0.1/img/sc.png", "").map { photo ->
            HpModuleParser.parserSameCityTuijian(parent, gson.fromJson(sameCity.format(photo), HomeSameCityInfoRecommend::class.java)).also { parent.addView(it) }
        }
        settle()
        val images = heads.map { it.findViewById<View>(R.id.tuijian_head_img) }
        // The head image shows only when there is a photo, and tapping it leads to the title's
        // link.
        assertEquals(listOf(View.VISIBLE, View.GONE), images.map { it.visibility })
        assertEquals(routed(links[0]), tapped(images[0]))
    }
}
