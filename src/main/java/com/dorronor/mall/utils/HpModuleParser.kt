/*
 * Builds the home page's module views from server-sent beans. Each parse method inflates a layout
 * against parent without attaching it, fills it from one bean and returns it for the caller to
 * add. String fields such as defaultX, adminClass, from, open and title.style pick the layout
 * variant; values that match no branch leave the view unfilled, or make parseActivity return a
 * blank View. Clicks are handled by listener objects built from the bean and the views they need.
 * parseShop and parseGoods size their view to the screen, then leave the rest of the setup to a
 * global layout listener. The object keeps no state, so calls can come in any order.
 */
package com.dorronor.mall.utils

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorronor.mall.adapter.HpBargainCardAdapter
import com.dorronor.mall.adapter.HpBargainLargeAdapter
import com.dorronor.mall.adapter.HpBargainListAdapter
import com.dorronor.mall.adapter.HpCouponAreaAdapter
import com.dorronor.mall.adapter.HpGroupBuyCardAdapter
import com.dorronor.mall.adapter.HpGroupBuyLargeAdapter
import com.dorronor.mall.adapter.HpGroupBuyListAdapter
import com.dorronor.mall.adapter.HpRecommendCardAdapter
import com.dorronor.mall.adapter.HpRecommendLargeAdapter
import com.dorronor.mall.adapter.HpRecommendListAdapter
import com.dorronor.mall.adapter.HpRushBuyCardAdapter
import com.dorronor.mall.adapter.HpRushBuyLargeAdapter
import com.dorronor.mall.adapter.HpRushBuyListAdapter
import com.dorronor.mall.adapter.MallCateVpAdapter
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.HpActivityBean
import com.dorronor.mall.model.HpBannerBean
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.mall.model.HpCategoryBean
import com.dorronor.mall.model.HpGoodsBean
import com.dorronor.mall.model.HpGroupBuyBean
import com.dorronor.mall.model.HpKeywordBean
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.widget.RvItemDecoration
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.SameCityTuijianAdapter
import com.dorronor.waimai.model.HomeGonggaoBean
import com.dorronor.waimai.model.HomeSameCityInfoRecommend
import com.dorronor.waimai.model.HomeShopItems
import com.dorronor.waimai.utils.GlideImageLoader
import com.dorronor.waimai.widget.RecommendWrapRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import kotlin.math.ceil

/**
 * Stateless singleton. parent supplies the Context for inflation, resources and Glide. Because
 * each layout is inflated with attachToRoot false, parent also decides the type of LayoutParams
 * the returned view carries. The returned view is never added to parent here.
 */
object HpModuleParser {

    /**
     * 解析热门搜索关键字模块
     */
    fun parseHotSearchKey(parent: ViewGroup, data: HpKeywordBean): View {
        // Inflating against parent without attaching gives the root view parent-typed
        // LayoutParams, while the caller still decides where to add it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_hotsearch_key, parent, false)

        val llHotSearch = view.findViewById<LinearLayout>(R.id.ll_hot_search)
        // Clears any children the layout file defines in the row, so the row holds only the
        // keywords added below.
        llHotSearch.removeAllViews()

        // Read once. It is used for the last-item margin test and is also passed to every click
        // listener.
        val keywordSize = data.content.size
        data.content.forEachIndexed { index, keywordsBean ->
            val keyword = keywordsBean.keyword

            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Converts 8 dp to pixels for the current density. For example, density 3.0 gives 24
            // px; toInt truncates any fraction.
            params.marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, parent.context.resources.displayMetrics).toInt()
            params.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, parent.context.resources.displayMetrics).toInt()
            // The first keyword loses its start margin and the last loses its end margin.
            // Neighbours are then 16 dp apart and the row edges stay flush. With a single keyword,
            // both margins become 0.
            if (index == 0) {
                params.marginStart = 0
            }
            if (index == keywordSize - 1) {
                params.marginEnd = 0
            }

            val keywordTv = TextView(parent.context)
            keywordTv.text = keyword
            // data.color is stored without the leading '#', which is added here. Color.parseColor
            // accepts only six or eight hex digits after '#'.
            keywordTv.setTextColor(Color.parseColor("#${data.color}"))
            keywordTv.layoutParams = params
            // Each keyword gets its own listener. The listener holds the keyword plus the shared
            // parent, the keyword count, the bean and the row container.
            keywordTv.setOnClickListener(HotSearchKeyClickListener(keyword, parent, keywordSize, data, llHotSearch))

            llHotSearch.addView(keywordTv)
        }

        return view
    }

    /**
     * 解析内置分类
     */
    fun parseCategory(parent: ViewGroup, data: HpCategoryBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_category, parent, false)
        val vpCategory = view.findViewById<ViewPager>(R.id.vpCategory)
        val llDots = view.findViewById<LinearLayout>(R.id.llDots)
        // The listener is given llDots, the same container the dots are added to below.
        vpCategory.addOnPageChangeListener(CategoryPageChangeListener(llDots))

        // defaultX chooses the grid. "four" counts 8 items per page and gives the adapter 4.
        // "five" counts 10 per page and gives it 5. Any other value leaves the pager with no
        // adapter and adds no dots, so the dot row is hidden by the check below.
        when (data.defaultX) {
            "four" -> {
                // The page count rounds up. For example, 17 items give 17 / 8.0 = 2.125, so 3
                // pages and 3 dots. An empty content list gives 0.
                val count = ceil(data.content.size / 8.0).toInt()
                // 控制小绿点
                for (i in 0 until count) {
                    val greenView = View(parent.context)
                    greenView.setBackgroundColor(Color.parseColor("#FF00FF99"))
                    // Dot size and margins are raw pixels, not dp, so the dots look smaller on
                    // denser screens.
                    val lps = LinearLayout.LayoutParams(10, 10)
                    lps.marginStart = 8
                    lps.marginEnd = 8
                    llDots.addView(greenView, lps)
                }
                // The dot count above is computed here and is not read from the adapter. The
                // adapter is only told the column count 4.
                val adapter = MallCateVpAdapter(parent.context, 4)
                adapter.setData(data)
                adapter.setOnCateClickListener(CategoryFourClickListener)
                vpCategory.adapter = adapter
            }
            "five" -> {
                // Same rounding with 10 per page. For example, 10 items give 1 page and 21 give 3.
                val count = ceil(data.content.size / 10.0).toInt()
                // 控制小绿点
                for (i in 0 until count) {
                    val greenView = View(parent.context)
                    greenView.setBackgroundColor(Color.parseColor("#FF00FF99"))
                    val lps = LinearLayout.LayoutParams(10, 10)
                    lps.marginStart = 8
                    lps.marginEnd = 8
                    llDots.addView(greenView, lps)
                }
                val adapter = MallCateVpAdapter(parent.context, 5)
                adapter.setData(data)
                adapter.setOnCateClickListener(CategoryFiveClickListener)
                vpCategory.adapter = adapter
            }
        }

        // A single page or none hides the dot row. For example, 8 items in "four" give 1 dot, so
        // the row is hidden; 9 items give 2 dots, so it is shown.
        if (llDots.childCount <= 1) {
            llDots.visibility = View.GONE
        } else {
            llDots.visibility = View.VISIBLE
        }

        return view
    }

    /**
     * 循环轮播banner
     */
    @SuppressLint("RestrictedApi")
    fun parseBanner(parent: ViewGroup, data: HpBannerBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_looper_banner, parent, false)

        val banner = view.findViewById<Banner>(R.id.lyBanner)

        val displayMetrics = parent.context.resources.displayMetrics

        // The banner's current params are changed in place and set back at the end. Because of
        // this, a branch that doesn't match keeps whatever height the layout declared.
        val params = banner.layoutParams
        // Banner height follows adminClass. p11 is square, so height equals the screen width. p31
        // is one third of the width, for example 1080 px wide gives 360 px. p54 is four fifths and
        // p169 nine sixteenths of the width. Any other value keeps the layout's height.
        when (data.adminClass) {
            "p11" -> {
                params.height = displayMetrics.widthPixels
            }
            "p31" -> {
                params.height = (displayMetrics.widthPixels.toDouble() / 3).toInt()
            }
            "p54" -> {
                params.height = (displayMetrics.widthPixels.toDouble() * 4 / 5).toInt()
            }
            "p169" -> {
                // Integer arithmetic multiplies before dividing to keep precision. For example,
                // 1080 * 9 = 9720, and 9720 / 16 = 607, since the 607.5 is truncated.
                params.height = displayMetrics.widthPixels * 9 / 16
            }
        }
        // Setting the params back through setLayoutParams makes the view request a new layout with
        // the new height.
        banner.layoutParams = params

        // The image list is built in the same order as data.content. A banner position therefore
        // indexes the same entry in the bean that BannerClickListener receives.
        val list = arrayListOf<Any?>()
        data.content.forEach {
            list.add(it.banner)
        }
        // Auto play, delay, images, loader and listener are all set before start(), because
        // start() builds the pages from what has been set so far. Pages advance every 1500 ms.
        banner.isAutoPlay(true)
        banner.setDelayTime(1500)
        banner.setImages(list)
        banner.setImageLoader(GlideImageLoader())
        banner.setOnBannerListener(BannerClickListener(data))
        banner.start()

        return view
    }

    /**
     * 解析再祭抢购
     */
    fun parseRushBuy(parent: ViewGroup, data: HpRushBuyBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_rush_to_buy, parent, false)
        val ivTitle = view.findViewById<ImageView>(R.id.ivTitle)
        // The title image is loaded and made clickable only when style is exactly "show". Any
        // other value, including a differently cased one, removes it from layout with GONE.
        if (data.title.style == "show") {
            Glide.with(parent.context).asBitmap().load(data.title.photo).into(ivTitle)
            ivTitle.setOnClickListener(RushBuyTitleClickListener(parent))
        } else {
            ivTitle.visibility = View.GONE
        }
        val rvRushBuy = view.findViewById<RecyclerView>(R.id.rvRushBuy)
        // defaultX picks the presentation. "small" and "big" are vertical lists with different
        // adapters. "middle" is a two-column grid with an RvItemDecoration built from 8 and true.
        // Any other value sets neither layout manager nor adapter, so the list shows nothing.
        when (data.defaultX) {
            "small" -> {
                rvRushBuy.layoutManager = LinearLayoutManager(parent.context)
                // Every variant passes newX.color to its adapter.
                val adapter = HpRushBuyListAdapter(data.newX.color)
                // Items are copied into the adapter's list before it is attached, so no change
                // notification is needed.
                adapter.data.addAll(data.items)
                rvRushBuy.adapter = adapter
            }
            "big" -> {
                rvRushBuy.layoutManager = LinearLayoutManager(parent.context)
                val adapter = HpRushBuyLargeAdapter(data.newX.color)
                adapter.data.addAll(data.items)
                rvRushBuy.adapter = adapter
            }
            "middle" -> {
                rvRushBuy.layoutManager = GridLayoutManager(parent.context, 2)
                rvRushBuy.addItemDecoration(RvItemDecoration(parent.context, 8, true))
                val adapter = HpRushBuyCardAdapter(data.newX.color)
                adapter.data.addAll(data.items)
                rvRushBuy.adapter = adapter
            }
        }

        return view
    }

    /**
     * 解析拼团
     */
    fun parseGroupBuy(parent: ViewGroup, data: HpGroupBuyBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_group_buy, parent, false)
        val ivTitle = view.findViewById<ImageView>(R.id.ivTitle)
        if (data.title.style == "show") {
            Glide.with(parent.context).asBitmap().load(data.title.photo).into(ivTitle)
            ivTitle.setOnClickListener(GroupBuyTitleClickListener(parent))
        } else {
            ivTitle.visibility = View.GONE
        }
        // The whole module, title included, is hidden when there are no items. It is still
        // returned, so the caller can add it without checking.
        view.visibility = if (data.items == null || data.items.isEmpty()) View.GONE else View.VISIBLE

        // The variants match parseRushBuy, except that "middle" adds no item decoration here.
        when (data.defaultX) {
            "small" -> {
                val rvGroupBuy = view.findViewById<RecyclerView>(R.id.rvGroupBuy)
                rvGroupBuy.layoutManager = LinearLayoutManager(parent.context)
                val adapter = HpGroupBuyListAdapter(data.newX.color)
                adapter.data.addAll(data.items)
                rvGroupBuy.adapter = adapter
            }
            "big" -> {
                val rvGroupBuy = view.findViewById<RecyclerView>(R.id.rvGroupBuy)
                rvGroupBuy.layoutManager = LinearLayoutManager(parent.context)
                // Only the large variant also receives data.button.
                val adapter = HpGroupBuyLargeAdapter(data.newX.color, data.button)
                adapter.data.addAll(data.items)
                rvGroupBuy.adapter = adapter
            }
            "middle" -> {
                val rvGroupBuy = view.findViewById<RecyclerView>(R.id.rvGroupBuy)
                rvGroupBuy.layoutManager = GridLayoutManager(parent.context, 2)
                val adapter = HpGroupBuyCardAdapter(data.newX.color)
                adapter.data.addAll(data.items)
                rvGroupBuy.adapter = adapter
            }
        }

        return view
    }

    /**
     * 解析砍价
     */
    fun parseBargain(parent: ViewGroup, data: HpBargainBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_bargain, parent, false)
        val ivTitle = view.findViewById<ImageView>(R.id.ivTitle)
        if (data.title.style == "show") {
            Glide.with(parent.context).asBitmap().load(data.title.photo).into(ivTitle)
            ivTitle.setOnClickListener(BargainTitleClickListener(parent))
        } else {
            ivTitle.visibility = View.GONE
        }
        // Hides the entire module when items is null or empty, in the same way as parseGroupBuy.
        view.visibility = if (data.items == null || data.items.isEmpty()) View.GONE else View.VISIBLE

        // Unlike the group-buy adapters, all three bargain adapters take newX.style and
        // data.button as well as newX.color.
        when (data.defaultX) {
            "small" -> {
                val rvBargain = view.findViewById<RecyclerView>(R.id.rvBargain)
                rvBargain.layoutManager = LinearLayoutManager(parent.context)
                val adapter = HpBargainListAdapter(data.newX.style, data.newX.color, data.button)
                adapter.data.addAll(data.items)
                rvBargain.adapter = adapter
            }
            "big" -> {
                val rvBargain = view.findViewById<RecyclerView>(R.id.rvBargain)
                rvBargain.layoutManager = LinearLayoutManager(parent.context)
                val adapter = HpBargainLargeAdapter(data.newX.style, data.newX.color, data.button)
                adapter.data.addAll(data.items)
                rvBargain.adapter = adapter
            }
            "middle" -> {
                val rvBargain = view.findViewById<RecyclerView>(R.id.rvBargain)
                rvBargain.layoutManager = GridLayoutManager(parent.context, 2)
                val adapter = HpBargainCardAdapter(data.newX.style, data.newX.color, data.button)
                adapter.data.addAll(data.items)
                rvBargain.adapter = adapter
            }
        }


        return view
    }

    /**
     * 解析猜你喜欢
     */
    fun parseRecommend(parent: ViewGroup, data: HpRecommendBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_recommend, parent, false)
        val ivTitle = view.findViewById<ImageView>(R.id.ivTitle)
        if (data.title.style == "show") {
            Glide.with(parent.context).asBitmap().load(data.title.photo).into(ivTitle)
            ivTitle.setOnClickListener(RecommendTitleClickListener(parent))
        } else {
            ivTitle.visibility = View.GONE
        }
        // Same empty-items rule as the other goods modules. The whole view goes GONE but is still
        // returned.
        view.visibility = if (data.items == null || data.items.isEmpty()) View.GONE else View.VISIBLE

        // Variant selection mirrors parseBargain. List, large and two-column card adapters all
        // receive style, color and button.
        when (data.defaultX) {
            "small" -> {
                val rvRecommend = view.findViewById<RecyclerView>(R.id.rvRecommend)
                rvRecommend.layoutManager = LinearLayoutManager(parent.context)
                val adapter = HpRecommendListAdapter(data.newX.style, data.newX.color, data.button)
                adapter.data.addAll(data.items)
                rvRecommend.adapter = adapter
            }
            "big" -> {
                val rvRecommend = view.findViewById<RecyclerView>(R.id.rvRecommend)
                rvRecommend.layoutManager = LinearLayoutManager(parent.context)
                val adapter = HpRecommendLargeAdapter(data.newX.style, data.newX.color, data.button)
                adapter.data.addAll(data.items)
                rvRecommend.adapter = adapter
            }
            "middle" -> {
                val rvRecommend = view.findViewById<RecyclerView>(R.id.rvRecommend)
                rvRecommend.layoutManager = GridLayoutManager(parent.context, 2)
                val adapter = HpRecommendCardAdapter(data.newX.style, data.newX.color, data.button)
                adapter.data.addAll(data.items)
                rvRecommend.adapter = adapter
            }
        }


        return view
    }

    /**
     * 解析商家
     */
    fun parseShop(parent: ViewGroup,
                  data: HpShopBean,
                  statusBarHeight: Int,
                  actionBarHeight: Int,
                  waimaiData: HomeShopItems?,
                  mallData: ShopListBean?): View {

        val view: View
        // "all" selects the mall shop layout. Every other value of from selects the waimai shop
        // layout.
        if (data.from == "all") {
            view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_shop, parent, false)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_waimai_shop, parent, false)
        }
        // The cast holds only when parent produces LinearLayout.LayoutParams, which is the case
        // when parent is a LinearLayout, because inflate with a root assigns root-generated
        // params.
        val lps = view.layoutParams as LinearLayout.LayoutParams
        val width = parent.context.resources.displayMetrics.widthPixels
        val height = parent.context.resources.displayMetrics.heightPixels
        lps.width = width
        // Makes the module one screen wide and one screen tall minus the action bar. For example,
        // a 2340 px tall screen with a 168 px action bar gives 2172 px.
        lps.height = height - actionBarHeight
        // The params were mutated in place instead of being set again, so a new layout pass is
        // requested explicitly.
        view.requestLayout()


        val srlMain = view.findViewById<SmartRefreshLayout>(R.id.srlMain)
        // Pull-down refresh is turned off on this nested refresh layout.
        srlMain.setEnableRefresh(false)

        val rvShops = view.findViewById<RecyclerView>(R.id.rvShops)
        val llShopCategory = view.findViewById<View>(R.id.llShopCategory)

        // Filling the list and the category bar is handed to a listener that receives the views
        // and both nullable data sets. A global layout listener runs after each layout pass of the
        // tree until it is removed, so the setup happens only once the view has been laid out.
        view.viewTreeObserver.addOnGlobalLayoutListener(ShopGlobalLayoutListener(view, data, parent, llShopCategory, mallData, rvShops, srlMain, waimaiData))

        return view
    }

    /**
     * 解析商家商品
     */
    fun parseGoods(parent: ViewGroup,
                   data: HpGoodsBean,
                   statusBarHeight: Int,
                   actionBarHeight: Int,
                   goodsBean: GoodsBean?): View {
        // Follows the same sizing and deferred-setup pattern as parseShop, with one fixed layout
        // and no choice on data.from.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_goods, parent, false)
        // Same precondition as in parseShop: parent must produce LinearLayout.LayoutParams.
        val lps = view.layoutParams as LinearLayout.LayoutParams
        val width = parent.context.resources.displayMetrics.widthPixels
        val height = parent.context.resources.displayMetrics.heightPixels
        lps.width = width
        // Height is the screen height minus actionBarHeight, matching the shop module.
        lps.height = height - actionBarHeight
        view.requestLayout()

        data.newX.style

        val srlMain = view.findViewById<SmartRefreshLayout>(R.id.srlMain)
        srlMain.setEnableRefresh(false)

        val rvGoods = view.findViewById<RecyclerView>(R.id.rvShopGoods)
        val llGoodsCategory = view.findViewById<View>(R.id.llGoodsCategory)

        // The listener receives the goods bean, which may be null, together with the module bean
        // and the views it fills after layout.
        view.viewTreeObserver.addOnGlobalLayoutListener(GoodsGlobalLayoutListener(view, parent, llGoodsCategory, goodsBean, data, rvGoods, srlMain))

        return view
    }

    /**
     * 解析活动有礼信息
     */
    fun parseActivity(parent: ViewGroup, data: HpActivityBean): View {

        // Each defaultX value selects a layout and a fixed number of content slots. These are stA
        // with a horizontal list of every entry, stB 2, stC 3, stD 4, stE 4, stF 6, stG 1, stH 6
        // and stI 4. content must hold at least that many entries. Any other value falls through
        // to a blank View.
        when (data.defaultX) {
            "stA" -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_coupon_area_1, parent, false)
                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)
                // TextUtils.isEmpty counts both null and "" as empty, so a missing title banner
                // hides the title and attaches no listener.
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityStyleATitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }
                val rvCoupons = view.findViewById<RecyclerView>(R.id.rv_coupons)
                // Coupons scroll horizontally, and all entries in content are shown.
                rvCoupons.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
                val adapter = HpCouponAreaAdapter()
                adapter.data.addAll(data.content)
                rvCoupons.adapter = adapter
                return view
            }
            "stB" -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_coupon_area_2, parent, false)
                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityStyleBTitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }

                val ivLeft = view.findViewById<ImageView>(R.id.iv_left)
                // Slots are read by fixed index, so content[0] fills the left image and content[1]
                // the right.
                Glide.with(parent.context).asBitmap().load(data.content[0].banner).into(ivLeft)
                // Every slot listener receives the whole bean. Which entry a tap refers to is set
                // by the listener class, not by an index argument.
                ivLeft.setOnClickListener(ActivityStyleBLeftClickListener(data))
                val ivRight = view.findViewById<ImageView>(R.id.iv_right)
                Glide.with(parent.context).asBitmap().load(data.content[1].banner).into(ivRight)
                ivRight.setOnClickListener(ActivityStyleBRightClickListener(data))
                return view
            }
            "stC" -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_coupon_area_4, parent, false)
                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityStyleCTitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }
                val ivLeft = view.findViewById<ImageView>(R.id.iv_left)
                // Style C uses three slots: content[0] goes to the left image, [1] to the top and
                // [2] to the bottom.
                Glide.with(parent.context).asBitmap().load(data.content[0].banner).into(ivLeft)
                ivLeft.setOnClickListener(ActivityStyleCLeftClickListener(data))
                val ivTop = view.findViewById<ImageView>(R.id.iv_top)
                Glide.with(parent.context).asBitmap().load(data.content[1].banner).into(ivTop)
                ivTop.setOnClickListener(ActivityStyleCTopClickListener(data))
                val ivBottom = view.findViewById<ImageView>(R.id.iv_bottom)
                Glide.with(parent.context).asBitmap().load(data.content[2].banner).into(ivBottom)
                ivBottom.setOnClickListener(ActivityStyleCBottomClickListener(data))
                return view
            }
            "stD" -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_coupon_area_5, parent, false)
                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityStyleDTitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }

                val ivLeftTop = view.findViewById<ImageView>(R.id.iv_left_top)
                // The ?. tolerates a null entry at an index, but the index itself must exist in
                // content.
                Glide.with(parent.context).asBitmap().load(data.content[0]?.banner).into(ivLeftTop)
                ivLeftTop.setOnClickListener(ActivityStyleDLeftTopClickListener(data))
                val ivRightTop = view.findViewById<ImageView>(R.id.iv_right_top)
                Glide.with(parent.context).asBitmap().load(data.content[1]?.banner).into(ivRightTop)
                ivRightTop.setOnClickListener(ActivityStyleDRightTopClickListener(data))
                val ivLeftBottom = view.findViewById<ImageView>(R.id.iv_left_bottom)
                Glide.with(parent.context).asBitmap().load(data.content[2]?.banner).into(ivLeftBottom)
                ivLeftBottom.setOnClickListener(ActivityStyleDLeftBottomClickListener(data))
                val ivRightBottom = view.findViewById<ImageView>(R.id.iv_right_bottom)
                Glide.with(parent.context).asBitmap().load(data.content[3]?.banner).into(ivRightBottom)
                ivRightBottom.setOnClickListener(ActivityStyleDRightBottomClickListener(data))
                return view
            }
            "stE" -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_coupon_area_6, parent, false)
                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityStyleETitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }

                val ivBigThumb = view.findViewById<ImageView>(R.id.iv_big_thumb)
                // Slot 0 is read without ?., unlike slots 1 to 3 in this branch.
                Glide.with(parent.context).asBitmap().load(data.content[0].banner).into(ivBigThumb)
                ivBigThumb.setOnClickListener(ActivityStyleEBigThumbClickListener(data))
                val ivBigLeft = view.findViewById<ImageView>(R.id.iv_big_left)
                Glide.with(parent.context).asBitmap().load(data.content[1]?.banner).into(ivBigLeft)
                ivBigLeft.setOnClickListener(ActivityStyleEBigLeftClickListener(data))
                val ivSmallLeft = view.findViewById<ImageView>(R.id.iv_small_left)
                Glide.with(parent.context).asBitmap().load(data.content[2]?.banner).into(ivSmallLeft)
                ivSmallLeft.setOnClickListener(ActivityStyleESmallLeftClickListener(data))
                val ivSmallRight = view.findViewById<ImageView>(R.id.iv_small_right)
                Glide.with(parent.context).asBitmap().load(data.content[3]?.banner).into(ivSmallRight)
                ivSmallRight.setOnClickListener(ActivityStyleESmallRightClickListener(data))
                return view
            }
            "stF" -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_coupon_area_7, parent, false)
                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityStyleFTitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }

                val ivLeft = view.findViewById<ImageView>(R.id.iv_left)
                // Style F maps six entries in order: left, right, left one, left two, right one,
                // right two.
                Glide.with(parent.context).asBitmap().load(data.content[0]?.banner).into(ivLeft)
                ivLeft.setOnClickListener(ActivityStyleFLeftClickListener(data))
                val ivRight = view.findViewById<ImageView>(R.id.iv_right)
                Glide.with(parent.context).asBitmap().load(data.content[1]?.banner).into(ivRight)
                ivRight.setOnClickListener(ActivityStyleFRightClickListener(data))
                val ivLeftOne = view.findViewById<ImageView>(R.id.iv_left_one)
                Glide.with(parent.context).asBitmap().load(data.content[2]?.banner).into(ivLeftOne)
                ivLeftOne.setOnClickListener(ActivityStyleFLeftOneClickListener(data))
                val ivLeftTwo = view.findViewById<ImageView>(R.id.iv_left_two)
                Glide.with(parent.context).asBitmap().load(data.content[3]?.banner).into(ivLeftTwo)
                ivLeftTwo.setOnClickListener(ActivityStyleFLeftTwoClickListener(data))
                val ivRightOne = view.findViewById<ImageView>(R.id.iv_right_one)
                Glide.with(parent.context).asBitmap().load(data.content[4]?.banner).into(ivRightOne)
                ivRightOne.setOnClickListener(ActivityStyleFRightOneClickListener(data))
                val ivRightTwo = view.findViewById<ImageView>(R.id.iv_right_two)
                Glide.with(parent.context).asBitmap().load(data.content[5]?.banner).into(ivRightTwo)
                ivRightTwo.setOnClickListener(ActivityStyleFRightTwoClickListener(data))
                return view
            }
            "stG" -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_coupon_area_3, parent, false)
                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityStyleGTitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }

                val ivBigThumb = view.findViewById<ImageView>(R.id.iv_big_thumb)
                // Style G shows a single large image from content[0].
                Glide.with(parent.context).asBitmap().load(data.content[0].banner).into(ivBigThumb)
                ivBigThumb.setOnClickListener(ActivityStyleGBigThumbClickListener(data))
                return view
            }
            "stH" -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_act_style_8, parent, false)
                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityStyleHTitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }

                val ivTopLeft = view.findViewById<ImageView>(R.id.iv_top_left)
                // Style H fills a grid of three on top and three below, in reading order, from
                // content[0] to content[5].
                Glide.with(parent.context).asBitmap().load(data.content[0]?.banner).into(ivTopLeft)
                ivTopLeft.setOnClickListener(ActivityStyleHTopLeftClickListener(data))
                val ivTopMiddle = view.findViewById<ImageView>(R.id.iv_top_middle)
                Glide.with(parent.context).asBitmap().load(data.content[1]?.banner).into(ivTopMiddle)
                ivTopMiddle.setOnClickListener(ActivityStyleHTopMiddleClickListener(data))
                val ivTopRight = view.findViewById<ImageView>(R.id.iv_top_right)
                Glide.with(parent.context).asBitmap().load(data.content[2]?.banner).into(ivTopRight)
                ivTopRight.setOnClickListener(ActivityStyleHTopRightClickListener(data))
                val ivBottomLeft = view.findViewById<ImageView>(R.id.iv_bottom_left)
                Glide.with(parent.context).asBitmap().load(data.content[3]?.banner).into(ivBottomLeft)
                ivBottomLeft.setOnClickListener(ActivityStyleHBottomLeftClickListener(data))
                val ivBottomMiddle = view.findViewById<ImageView>(R.id.iv_bottom_middle)
                Glide.with(parent.context).asBitmap().load(data.content[4]?.banner).into(ivBottomMiddle)
                ivBottomMiddle.setOnClickListener(ActivityStyleHBottomMiddleClickListener(data))
                val ivBottomRight = view.findViewById<ImageView>(R.id.iv_bottom_right)
                Glide.with(parent.context).asBitmap().load(data.content[5]?.banner).into(ivBottomRight)
                ivBottomRight.setOnClickListener(ActivityStyleHBottomRightClickListener(data))
                return view
            }
            "stI" -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_act_style_9, parent, false)
                // background_color is stored without '#'. Color.parseColor throws
                // IllegalArgumentException on anything it can't read; catching it leaves the
                // layout's own background in place.
                try {
                    view.setBackgroundColor(Color.parseColor("#${data.background_color}"))
                } catch (e: Exception) {
                }
                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityStyleITitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }

                val ivTopLeft = view.findViewById<ImageView>(R.id.iv_top_left)
                Glide.with(parent.context).asBitmap().load(data.content[0]?.banner).into(ivTopLeft)
                ivTopLeft.setOnClickListener(ActivityStyleITopLeftClickListener(data))
                val ivTopRight = view.findViewById<ImageView>(R.id.iv_top_right)
                Glide.with(parent.context).asBitmap().load(data.content[1]?.banner).into(ivTopRight)
                ivTopRight.setOnClickListener(ActivityStyleITopRightClickListener(data))
                val ivBottomLeft = view.findViewById<ImageView>(R.id.iv_bottom_left)
                Glide.with(parent.context).asBitmap().load(data.content[2]?.banner).into(ivBottomLeft)
                ivBottomLeft.setOnClickListener(ActivityStyleIBottomLeftClickListener(data))
                val ivBottomRight = view.findViewById<ImageView>(R.id.iv_bottom_right)
                Glide.with(parent.context).asBitmap().load(data.content[3]?.banner).into(ivBottomRight)
                ivBottomRight.setOnClickListener(ActivityStyleIBottomRightClickListener(data))
                return view
            }
        }

        // Reached only when defaultX matches no branch. It gives the caller a non-null view that
        // shows nothing.
        return View(parent.context)
    }

    /**
     * 解析公告信息
     */
    fun parserGonggao(parent: ViewGroup, data: HomeGonggaoBean): View {
        val gonggaoLayout = LayoutInflater.from(parent.context).inflate(R.layout.home_gonggao_layout, parent, false)
        val tvGonggao = gonggaoLayout.findViewById<TextView>(R.id.tv_gonggao)
        // Only an open value of exactly "1" shows the notice. Any other value hides the whole
        // layout.
        if (!data.open.equals("1")) {
            gonggaoLayout.visibility = View.GONE
        } else {
            gonggaoLayout.visibility = View.VISIBLE
            // A missing gonggao leaves the text null.
            tvGonggao.text = data.gonggao?.title
        }
        // The listener is attached whether the notice is shown or hidden.
        tvGonggao.setOnClickListener(GonggaoClickListener(data))
        return gonggaoLayout
    }

    /**
     * 解析同城推荐
     */
    fun parserSameCityTuijian(parent: ViewGroup, sameCityTuijianBean: HomeSameCityInfoRecommend): View {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // The list layout and the header below are inflated separately. The header is handed to
        // the list rather than to parent.
        val tuijianLayout = inflater.inflate(R.layout.samecity_tuijian_layout, parent, false)

        val headView = inflater.inflate(R.layout.samecity_tuijian_head_layout, parent, false)
        val rvTuijian = tuijianLayout.findViewById<RecommendWrapRecyclerView>(R.id.rv_samecity_tuijian)

        val headImg = headView.findViewById<ImageView>(R.id.tuijian_head_img)
        // With a null title, headImg keeps the visibility its layout declares. With a title, the
        // image shows only when style is "show" and photo is non-empty.
        if (sameCityTuijianBean.title != null) {
            if (sameCityTuijianBean.title.style.equals("show")) {
                if (!TextUtils.isEmpty(sameCityTuijianBean.title.photo)) {
                    headImg.visibility = View.VISIBLE
                    Glide.with(context).load(sameCityTuijianBean.title.photo).into(headImg)
                } else {
                    headImg.visibility = View.GONE
                }
            } else {
                headImg.visibility = View.GONE
            }
        }
        // The header listener is attached even when the image is GONE.
        headImg.setOnClickListener(SameCityTuijianHeadClickListener(sameCityTuijianBean))

        // Entries stack vertically.
        rvTuijian.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val adapter = SameCityTuijianAdapter(context)
        rvTuijian.adapter = adapter
        // The header is added after the adapter has been set on the list.
        rvTuijian.addHeaderView(headView)

        // The recommendation bean is handed to the adapter last, after the header is in place.
        adapter.setSameCityInfoRecommendBean(sameCityTuijianBean)

        return tuijianLayout
    }
}
