/*
 * Drives a goods list's header tabs and the goods request behind them. Each tab tap clears every
 * query field through reset, highlights its own tab, and then either opens the sort or filter
 * popup or, for the sales tab, requests at once. Popup choices write the shared query fields and
 * call requestGoodsList, whose reply goes to setData. The host must call setRecyclerView to create
 * the adapter that setData fills, and setRefreshLayout to enable paging. The filter popup exists
 * only once initFilter has run, from preloaded or fetched categories.
 */
package com.dorronor.mall.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.HpGoodsCardAdapter
import com.dorronor.mall.adapter.HpGoodsListAdapter
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.MallCateBean
import com.dorronor.mall.widget.FilterPopWin2
import com.dorronor.mall.widget.SortPopWin2
import com.lexianggo.waimai.R
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * Popups open at anchor, and the scroll view first jumps to scrollHeight. isMallGoods picks the
 * sort option set, and goodsBean carries preloaded categories and items that setRecyclerView uses
 * once.
 */
class GoodsCategory(
    private val ctx: Context,
    private val view: View,
    private val anchor: View,
    private val scrollHeight: Int,
    private val isMallGoods: Boolean = false,
    var goodsBean: GoodsBean?
) {

    /**
     * True from a load-more pull until its reply or failure arrives; it tells setData to append
     * rather than replace.
     */
    private var isLoadMore = false

    /**
     * initSort creates the sort popup from init, so it exists before any tab tap; only initFilter
     * creates the filter popup.
     */
    private lateinit var mSortPopWin: SortPopWin2
    private lateinit var mFilterPopWin: FilterPopWin2

    private var mGoodsCardAdapter: HpGoodsCardAdapter? = null
    private var mGoodsListAdapter: HpGoodsListAdapter? = null

    private var mNestedScrollView: NestedScrollView? = null
    private var mRecyclerView: RecyclerView? = null
    private var srlMain: SmartRefreshLayout? = null

    /**
     * Page sent with every request: 1 after reset, raised by each load-more and lowered again if
     * that load fails.
     */
    private var mPage = 1
    private var mType: String = ""
    /**
     * mSort holds the chosen sort key, and mSales is either empty or "sales"; requestGoodsList
     * sends mSales when it is set, else mSort.
     */
    private var mSort: String = ""
    private var mSales: String = ""
    /**
     * Filter choices from the filter popup, sent as cate_id, type and need_yuyue; they stay empty
     * until chosen.
     */
    private var mFilterCategory: String = ""
    private var mFilterType: String = ""
    private var mFilterYuyue: String = ""

    private val llCategory: LinearLayout = view.findViewById(R.id.llCategory)
    private val tvCategory: TextView = view.findViewById(R.id.tvCategory)
    private val llFilter: LinearLayout = view.findViewById(R.id.llFilter)
    private val tvFilter: TextView = view.findViewById(R.id.tvFilter)
    private val llSales: LinearLayout = view.findViewById(R.id.llSales)
    private val tvSales: TextView = view.findViewById(R.id.tvSales)


    /**
     * reset runs first in every tab, so only one tab's choice is active: picking a filter clears
     * the sort, and the other way round. The scroll happens only if setNestedScrollView was
     * called.
     */
    init {
        llCategory.setOnClickListener {
            reset()
            tvCategory.setTextColor(Color.parseColor("#FF4D5B"))
            XPopup.get(ctx).asCustom(mSortPopWin).atView(anchor).show()
            mNestedScrollView?.scrollTo(0, scrollHeight)
        }
        llFilter.setOnClickListener {
            reset()
            tvFilter.setTextColor(Color.parseColor("#FF4D5B"))
            XPopup.get(ctx).asCustom(mFilterPopWin).atView(anchor).show()
            mNestedScrollView?.scrollTo(0, scrollHeight)
        }
        // The sales tab has no popup: it sets the order and requests straight away, so the body
        // carries order "sales" with page 1.
        llSales.setOnClickListener {
            reset()
            tvSales.setTextColor(Color.parseColor("#FF4D5B"))
            mSales = "sales"
            mNestedScrollView?.scrollTo(0, scrollHeight)
            requestGoodsList()
        }
        initSort()
        initSales()
    }

    @SuppressLint("CheckResult")
    private fun requestCategory() {
        HttpUtils.postWithObserver("mall/cate/items", "")
            .map { json ->
                // parse the raw response into the category model
                Gson().fromJson<BaseResponse<MallCateBean>>(
                    json,
                    object : TypeToken<BaseResponse<MallCateBean>>() {}.type
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                initFilter(response.data.items)
            }, { it.printStackTrace() })
    }

    /**
     * Titles and keys are parallel lists matched by index: three in mall mode and five otherwise.
     * Any edit must keep both lists aligned; for example, the last title in either mode maps to
     * "price".
     */
    private fun initSort() {
        mSortPopWin = SortPopWin2(ctx)
        val sortTitles = if (isMallGoods) {
            arrayListOf("综合评分", "新品优先", "价格从低到高")
        } else {
            arrayListOf("综合评分", "包邮", "电子券", "实物", "价格从低到高")
        }
        val sortData = if (isMallGoods) {
            arrayListOf("score", "new", "price")
        } else {
            arrayListOf("score", "freight", "ticket", "material", "price")
        }
        mSortPopWin.setSortTitle(sortTitles)
        mSortPopWin.setSortDataList(sortData)
        mSortPopWin.setListener(object : SortPopWin2.OnItemClickListener {
            // The chosen key becomes mSort and its title replaces the tab label. The tab's reset
            // already cleared mSales, so this key is the order that gets sent.
            override fun onClick(title: String?, data: String) {
                XPopup.get(ctx).dismiss()
                mSort = data
                tvCategory.text = title
                requestGoodsList()
            }
        })
    }

    private fun initSales() {
    }

    /**
     * Builds a new filter popup on each call and pairs each category title with its cate_id by
     * index. The type and yuyue options are fixed, and each sends "1" or "2".
     */
    private fun initFilter(category: List<MallCateBean.ItemsBean>) {
        mFilterPopWin = FilterPopWin2(ctx)
        val cateTitle = arrayListOf<String>()
        val cateData = arrayListOf<String>()
        category.forEach {
            cateTitle.add(it.title)
            cateData.add(it.cate_id)
        }
        mFilterPopWin.setFilterCateTitle(cateTitle)
        mFilterPopWin.setFilterCateData(cateData)
        mFilterPopWin.setFilterTypeTitle(arrayListOf("实物", "电子券"))
        mFilterPopWin.setFilterTypeData(arrayListOf("1", "2"))
        mFilterPopWin.setFilterYuyueTitle(arrayListOf("免预约", "需预约"))
        mFilterPopWin.setFilterYuyueData(arrayListOf("1", "2"))
        mFilterPopWin.setListener(object : FilterPopWin2.OnItemClickListener {
            override fun onClick(category: String, type: String, yuyue: String) {
                XPopup.get(ctx).dismiss()
                mFilterCategory = category
                mFilterType = type
                mFilterYuyue = yuyue
                requestGoodsList()
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun requestGoodsList() {
        // For example, after the sales tab, mSales is "sales" and wins. After a sort pick, mSales
        // is empty, so mSort, such as "price", is sent. Unset fields go out as empty strings and
        // are not left out.
        val body = JSONObject()
        body.put("order", if (mSales.isEmpty()) mSort else mSales)
        body.put("cate_id", mFilterCategory)
        body.put("type", mFilterType)
        body.put("need_yuyue", mFilterYuyue)
        body.put("page", mPage)
        HttpUtils.postWithObserver("mall/product/index", body.toString())
            .map { json ->
                // parse the raw response into the goods model
                Gson().fromJson<BaseResponse<GoodsBean>>(
                    json,
                    object : TypeToken<BaseResponse<GoodsBean>>() {}.type
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                setData(response.data.items)
            }, {
                it.printStackTrace()
                // A failed load-more closes the footer and takes its page back, so the next pull
                // asks for it again and the next other reply replaces the list.
                if (isLoadMore) {
                    isLoadMore = false
                    mPage -= 1
                    srlMain?.finishLoadMore()
                }
            })
    }

    /**
     * Feeds whichever adapter setRecyclerView created; the other adapter is null and skipped. A
     * load-more reply closes the footer and appends, and any other reply goes through clearAndAdd
     * instead.
     */
    private fun setData(products: List<GoodsBean.ItemsBean>) {
        if (isLoadMore) {
            isLoadMore = false
            srlMain?.finishLoadMore()
            mGoodsCardAdapter?.data?.addAll(products)
            mGoodsListAdapter?.data?.addAll(products)
        } else {
            mGoodsCardAdapter?.data?.clearAndAdd(products)
            mGoodsListAdapter?.data?.clearAndAdd(products)
        }
    }

    /**
     * Clears all query state and returns every tab to its default colour. Tab labels changed by a
     * sort pick stay as they are.
     */
    private fun reset() {
        mPage = 1
        mSort = ""
        mSales = ""
        mFilterCategory = ""
        mFilterType = ""
        mFilterYuyue = ""
        tvCategory.setTextColor(Color.parseColor("#333333"))
        tvSales.setTextColor(Color.parseColor("#333333"))
        tvFilter.setTextColor(Color.parseColor("#333333"))
    }

    /**
     * Optional; without it, tab taps skip the scroll.
     */
    fun setNestedScrollView(nestedScrollView: NestedScrollView) {
        mNestedScrollView = nestedScrollView
    }

    /**
     * Each pull-up marks load-more and asks for the next page, with the current sort and filter
     * kept. For example, page 1 becomes 2.
     */
    fun setRefreshLayout(refreshLayout: SmartRefreshLayout) {
        srlMain = refreshLayout
        srlMain?.setOnLoadMoreListener {
            isLoadMore = true
            mPage += 1
            requestGoodsList()
        }
    }

    /**
     * "two" builds a two-column grid with the card adapter, and "one" a single column with the
     * list adapter. Any other value creates no adapter, so setData changes nothing.
     */
    fun setRecyclerView(
        type: String,
        style: String,
        color: String,
        recyclerView: RecyclerView
    ) {
        mType = type
        mRecyclerView = recyclerView
        when (mType) {
            "two" -> {
                mGoodsCardAdapter = HpGoodsCardAdapter(style, color)
                mRecyclerView?.adapter = mGoodsCardAdapter
                mRecyclerView?.layoutManager = GridLayoutManager(ctx, 2)
            }
            "one" -> {
                mGoodsListAdapter = HpGoodsListAdapter(style, color)
                mRecyclerView?.adapter = mGoodsListAdapter
                mRecyclerView?.layoutManager = LinearLayoutManager(ctx)
            }
        }
        // Categories are fetched only when no preloaded list exists. Otherwise the preloaded
        // categories and items fill the filter popup and the list at once. goodsBean is then
        // cleared, so a later call fetches categories from the server.
        if (goodsBean?.cate_items == null) requestCategory()
        goodsBean?.let {
            it.cate_items?.let { cateItems -> initFilter(cateItems) }
            it.items?.let { items -> setData(items) }
        }
        goodsBean = null
    }
}
