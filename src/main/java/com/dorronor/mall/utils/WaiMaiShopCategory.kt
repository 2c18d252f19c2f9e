/*
 * Runs a shop list under three dropdown bars: category, sort and filter. Clicking a bar clears all
 * query state, highlights that bar's label, scrolls the host NestedScrollView to scrollHeight and
 * opens that bar's XPopup window at anchor. Picking an item in a popup stores its value and calls
 * requestShopList. That method posts the current state as JSON, parses the reply with Gson off the
 * main thread and fills RvNearbyAdapter on the main thread. The host has to call setRecyclerView,
 * setRefreshLayout and setNestedScrollView; until it does, the safe calls on those fields do
 * nothing and replies have no adapter to go to.
 */
package com.dorronor.mall.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.mall.adapter.RvNearbyAdapter
import com.dorronor.mall.widget.WaiMaiShopCategoryPopWin
import com.dorronor.mall.widget.WaiMaiShopFilterPopWin
import com.dorronor.mall.widget.WaiMaiShopSortPopWin
import com.dorronor.waimai.model.HomeCategory
import com.dorronor.waimai.model.HomeShopItems
import com.lexianggo.waimai.R
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * waimaiList is an optional list shown once by setRecyclerView; scrollHeight is the y offset the
 * scroll view jumps to before any popup opens.
 */
class WaiMaiShopCategory(
    private val ctx: Context,
    private val view: View,
    private val anchor: View,
    private val from: String,
    private val scrollHeight: Int,
    var waimaiList: HomeShopItems?
) {

    private val llCategory = view.findViewById<LinearLayout>(R.id.llCategory)
    private val tvCategory = view.findViewById<TextView>(R.id.tvCategory)
    private val llSort = view.findViewById<LinearLayout>(com.dorronor.waimai.R.id.llSort)
    private val tvSort = view.findViewById<TextView>(com.dorronor.waimai.R.id.tvSort)
    private val llFilter = view.findViewById<LinearLayout>(R.id.llFilter)
    private val tvFilter = view.findViewById<TextView>(R.id.tvFilter)

    private var mRecyclerView: RecyclerView? = null
    private var mNestedScrollView: NestedScrollView? = null
    private var srlMain: SmartRefreshLayout? = null
    private var mNearbyAdapter: RvNearbyAdapter? = null
    private var isLoadMore = false
    /**
     * Assigned by initCategory, initSort and initFilter at the end of init. The click listeners
     * read them only when a bar is clicked, which is after construction.
     */
    private lateinit var mCategoryPopWin: WaiMaiShopCategoryPopWin
    private lateinit var mSortPopWin: WaiMaiShopSortPopWin
    private lateinit var mFilterPopWin: WaiMaiShopFilterPopWin
    /**
     * Starts at 1. Load-more adds one, reset() puts it back to 1, and a failed load-more takes one
     * off again.
     */
    private var mPage = 1
    /**
     * An empty string is the cleared state that reset() restores, and it is sent as-is in the
     * request.
     */
    private var mCateId: String = ""
    private var mSort: String = ""
    private var mDelivery: String = ""
    private var mCoupons: String = ""
    private var mFeatures: String = ""

    init {
        llCategory.setOnClickListener {
            // Clearing first means a query carries only the latest popup's choice. For example,
            // picking a sort after a category sends cate_id "" with the new order.
            reset()
            tvCategory.setTextColor(Color.parseColor("#FF4D5B"))
            // The scroll happens before show(), so the bar is at scrollHeight when the popup opens
            // against anchor.
            mNestedScrollView?.scrollTo(0, scrollHeight)
            XPopup.get(ctx)
                .asCustom(mCategoryPopWin)
                .atView(anchor)
                .show()
        }
        llSort.setOnClickListener {
            reset()
            tvSort.setTextColor(Color.parseColor("#FF4D5B"))
            mNestedScrollView?.scrollTo(0, scrollHeight)
            XPopup.get(ctx)
                .asCustom(mSortPopWin)
                .atView(anchor)
                .show()
        }
        llFilter.setOnClickListener {
            reset()
            tvFilter.setTextColor(Color.parseColor("#FF4D5B"))
            mNestedScrollView?.scrollTo(0, scrollHeight)
            XPopup.get(ctx)
                .asCustom(mFilterPopWin)
                .atView(anchor)
                .show()
        }
        // The listeners above are registered before the popups exist, which is fine because they
        // only run on a click.
        initCategory()
        initSort()
        initFilter()
    }

    private fun initCategory() {
        mCategoryPopWin = WaiMaiShopCategoryPopWin(ctx)
        mCategoryPopWin.setListener(object : WaiMaiShopCategoryPopWin.OnItemClickListener {
            override fun onClick(title: String, cateId: String) {
                tvCategory.text = title
                mCateId = cateId
                requestShopList()
            }
        })
        // The category items arrive asynchronously. Until this reply comes back,
        // setPrimaryDataList has not been called on the popup.
        HttpUtils.postUrlWithBaseResponse(
            ctx, "client/waimai/cate/index", "",
            false, object : OnRequestSuccess<BaseResponse<HomeCategory>>() {
                override fun onSuccess(url: String, data: BaseResponse<HomeCategory>) {
                    super.onSuccess(url, data)
                    mCategoryPopWin.setPrimaryDataList(data.data.items)
                }
            })
    }

    private fun initSort() {
        mSortPopWin = WaiMaiShopSortPopWin(ctx)
        mSortPopWin.setListener(object : WaiMaiShopSortPopWin.OnItemClickListener {
            override fun onClick(title: String, order: String) {
                tvSort.text = title
                mSort = order
                requestShopList()
            }
        })
        // Titles and values are built as parallel lists of six each, so the value at index i
        // belongs to title i. For example, the fourth title goes with "sales".
        val listTitle = ArrayList<String>()
        val listValue = ArrayList<String>()
        listTitle.add(ctx.getString(com.dorronor.waimai.R.string.智能排序))
        listTitle.add(ctx.getString(com.dorronor.waimai.R.string.距离最近))
        listTitle.add(ctx.getString(com.dorronor.waimai.R.string.评分最高))
        listTitle.add(ctx.getString(com.dorronor.waimai.R.string.销量最高))
        listTitle.add(ctx.getString(com.dorronor.waimai.R.string.最早送达))
        listTitle.add(ctx.getString(com.dorronor.waimai.R.string.起送最低价))
        listValue.add("default")
        listValue.add("juli")
        listValue.add("score")
        listValue.add("sales")
        listValue.add("ptime")
        listValue.add("price")
        mSortPopWin.setSortTitle(listTitle)
        mSortPopWin.setSortDataList(listValue)
    }

    private fun initFilter() {
        mFilterPopWin = WaiMaiShopFilterPopWin(ctx)
        mFilterPopWin.setListener(object:WaiMaiShopFilterPopWin.OnItemClickListener{
            override fun onClick(pei: String, youhui: String, feature: String) {
                mDelivery = pei
                mCoupons = youhui
                mFeatures = feature
                requestShopList()
            }
        })
        val deliveryTitle = ArrayList<String>()
        val delivery = ArrayList<String>()
        deliveryTitle.add(ctx.getString(com.dorronor.waimai.R.string.不限))
        deliveryTitle.add(ctx.getString(com.dorronor.waimai.R.string.平台送))
        deliveryTitle.add(ctx.getString(com.dorronor.waimai.R.string.商家送))
        // The first delivery value is empty, which matches the cleared state set by reset().
        delivery.add("")
        delivery.add("roof_pei")
        delivery.add("shop_pei")
        mFilterPopWin.setFilterDeliveryTitle(deliveryTitle)
        mFilterPopWin.setFilterDelivery(delivery)

        // Four coupon titles with four matching values, in the same order.
        val couponsTitle=ArrayList<String>()
        val coupons=ArrayList<String>()
        couponsTitle.add(ctx.getString(com.dorronor.waimai.R.string.满减优惠))
        couponsTitle.add(ctx.getString(com.dorronor.waimai.R.string.满返优惠))
        couponsTitle.add(ctx.getString(com.dorronor.waimai.R.string.首单优惠))
        couponsTitle.add(ctx.getString(com.dorronor.waimai.R.string.进店领券))
        coupons.add("manjian")
        coupons.add("manfan")
        coupons.add("youhui_first")
        coupons.add("coupon")
        mFilterPopWin.setFilterCouponsTitle(couponsTitle)
        mFilterPopWin.setFilterCoupons(coupons)

        // Four feature titles with four matching values, in the same order.
        val featureTitle=ArrayList<String>()
        val feature=ArrayList<String>()
        featureTitle.add(ctx.getString(com.dorronor.waimai.R.string.新店开业))
        featureTitle.add(ctx.getString(com.dorronor.waimai.R.string.在线支付))
        featureTitle.add(ctx.getString(com.dorronor.waimai.R.string.免费配送))
        featureTitle.add(ctx.getString(com.dorronor.waimai.R.string.零元起送))
        feature.add("is_new")
        feature.add("online_pay")
        feature.add("free_pei")
        feature.add("zero_amount")
        mFilterPopWin.setFilterBizFeatureTitle(featureTitle)
        mFilterPopWin.setFilterBizFeature(feature)
    }

    @SuppressLint("CheckResult")
    private fun requestShopList() {
        // The body is built from whatever state fields hold at call time. index is always "1", and
        // lng/lat come from Api.LON and Api.LAT.
        val jsonObject = JSONObject()
        jsonObject.put("index", "1")
        jsonObject.put("lng", Api.LON)
        jsonObject.put("lat", Api.LAT)
        jsonObject.put("cate_id", mCateId)
        jsonObject.put("page", mPage)
        jsonObject.put("order", mSort)
        jsonObject.put("pei_filter", mDelivery)
        jsonObject.put("youhui_filter", mCoupons)
        jsonObject.put("feature_filter", mFeatures)
        // subscribeOn makes the post and the Gson parse in map run on a new thread. observeOn
        // moves the result handlers to the main thread so they can touch the adapter.
        HttpUtils.postWithObserver("client/waimai/shop/shoplist", jsonObject.toString())
            // parse the raw JSON reply into the shop list response
            .map { json ->
                Gson().fromJson<BaseResponse<HomeShopItems>>(
                    json, object : TypeToken<BaseResponse<HomeShopItems>>() {}.type
                )
            }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { datas ->
                if (isLoadMore) {
                    // A load-more reply clears the flag and stops the spinner, then appends the
                    // page to what is already shown.
                    isLoadMore = false
                    srlMain?.finishLoadMore()
                    mNearbyAdapter?.addItemDataList(datas.data.items)
                } else {
                    // Any other reply replaces the whole list with page mPage's items.
                    mNearbyAdapter?.clear()
                    mNearbyAdapter?.addItemDataList(datas.data.items)
                }
            }, Consumer { throwable ->
                Log.e("error", throwable.message.toString())
                // Ends the load-more spinner on failure as well and takes the page back, so the
                // next pull asks for it again and the next other reply replaces the list.
                if (isLoadMore) {
                    isLoadMore = false
                    mPage--
                }
                // Called on every failure, whether or not a load-more was in progress.
                srlMain?.finishLoadMore()
            })
    }

    /**
     * Creates a new adapter each call and shows waimaiList if it is present. The list is then
     * nulled, so a later call starts empty instead of showing that data again.
     */
    fun setRecyclerView(style: String, recyclerView: RecyclerView) {
        mRecyclerView = recyclerView
        mNearbyAdapter = RvNearbyAdapter(ctx, style)
        mRecyclerView?.adapter = mNearbyAdapter
        mRecyclerView?.layoutManager = LinearLayoutManager(ctx)
        waimaiList?.let { list ->
            mNearbyAdapter?.clear()
            mNearbyAdapter?.addItemDataList(list.items)
        }
        waimaiList = null
    }

    fun setRefreshLayout(refreshLayout: SmartRefreshLayout) {
        srlMain = refreshLayout
        // Each pull-up sets isLoadMore before requesting the next page, so the success handler
        // appends instead of replacing. For example, the second pull asks for page 3.
        srlMain?.setOnLoadMoreListener {
            isLoadMore = true
            mPage++
            requestShopList()
        }
    }

    fun setNestedScrollView(nestedScrollView: NestedScrollView) {
        mNestedScrollView = nestedScrollView
    }

    /**
     * Restores page 1, empty query values and the grey label color on all three bars; each click
     * handler then recolors only its own label.
     */
    private fun reset() {
        mPage = 1
        mCateId = ""
        mSort = ""
        mDelivery = ""
        mCoupons = ""
        mFeatures = ""
        tvCategory.setTextColor(Color.parseColor("#333333"))
        tvFilter.setTextColor(Color.parseColor("#333333"))
        tvSort.setTextColor(Color.parseColor("#333333"))
    }
}
