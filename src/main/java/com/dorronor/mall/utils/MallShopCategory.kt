/*
 * Runs the home page's mall shop list. The shops passed in are shown first, and the list is
 * fetched again when a category or sort is picked in a popup or when the refresh layout asks for
 * more. State passes through mCateId, mSort, mPage and isLoadMore. showPopup resets them, a popup
 * pick sets one filter and requests, a load-more pull raises the page, and requestShopList reads
 * them and then either appends to or replaces the adapter's data. Without setRefreshLayout or
 * setNestedScrollView, the paging and the scroll-up are skipped through null-safe calls.
 */
package com.dorronor.mall.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.model.MallCateBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.startActivityFromAny
import com.dorronor.mall.widget.SortPopWin2
import com.dorronor.waimai.R
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * The mall shop list of the home page (mall_hpm_shop): the category and sort tabs open popups at
 * anchor, the list shows [data]'s shops first, and a choice or a pull for more posts
 * "mall/shop/items" with {"cate_id", "order", "page"}.
 */
class MallShopCategory(
    private val ctx: Context,
    private val view: View,
    private val anchor: View,
    private val scrollHeight: Int,
    private var data: ShopListBean?
) {

    /**
     * These views are looked up in view at construction, so view must already hold these ids.
     */
    private val llCategory = view.findViewById<LinearLayout>(R.id.llCategory)
    private val tvCategory = view.findViewById<TextView>(R.id.tvCategory)
    private val llSort = view.findViewById<LinearLayout>(R.id.llSort)
    private val tvSort = view.findViewById<TextView>(R.id.tvSort)

    /**
     * Both stay null until their setters run, and every use goes through ?., so a missing one just
     * skips the scroll or finishLoadMore.
     */
    private var mNestedScrollView: NestedScrollView? = null
    private var srlMain: SmartRefreshLayout? = null
    private val mAdapter = ShopAdapter(ctx)
    private val mCategoryPopWin = SortPopWin2(ctx)
    private val mSortPopWin = SortPopWin2(ctx)
    /**
     * isLoadMore marks the request in flight as a page append. An empty mCateId or mSort stands
     * for "all" and the default order, matching the first rows of the two popups.
     */
    private var isLoadMore = false
    private var mPage = 1
    private var mCateId = ""
    private var mSort = ""

    init {
        llCategory.setOnClickListener { showPopup(tvCategory, mCategoryPopWin) }
        llSort.setOnClickListener { showPopup(tvSort, mSortPopWin) }
        // showPopup has already reset mPage to 1 and cleared mSort, so a category pick fetches
        // page 1 of that category in the default order.
        mCategoryPopWin.setListener(object : SortPopWin2.OnItemClickListener {
            override fun onClick(title: String?, data: String) {
                XPopup.get(ctx).dismiss()
                tvCategory.text = title
                mCateId = data
                requestShopList()
            }
        })
        // The same flow applies to sort. The category was cleared when this popup opened, so a
        // sort pick covers every category.
        mSortPopWin.setListener(object : SortPopWin2.OnItemClickListener {
            override fun onClick(title: String?, data: String) {
                XPopup.get(ctx).dismiss()
                tvSort.text = title
                mSort = data
                requestShopList()
            }
        })
        // Titles and order values are matched by index; "" keeps the server's own order.
        mSortPopWin.setSortTitle(arrayListOf(ctx.getString(R.string.mall_shopcat_sort_default), ctx.getString(R.string.mall_shopcat_sort_views)))
        mSortPopWin.setSortDataList(arrayListOf("", "views"))
        // The mall's categories arrive asynchronously, after "all" (cate_id "").
        HttpUtils.postUrlWithBaseResponse(ctx, "mall/cate/items", "", false,
            object : OnRequestSuccess<BaseResponse<MallCateBean>>() {
                override fun onSuccess(url: String, data: BaseResponse<MallCateBean>) {
                    super.onSuccess(url, data)
                    // Titles and ids are built side by side so that each index matches. For
                    // example, two categories from the server give titles [all, A, B] and ids ["",
                    // idA, idB].
                    val titles = arrayListOf(ctx.getString(R.string.mall_shopcat_all))
                    val ids = arrayListOf("")
                    // A reply without items leaves only the "all" row.
                    data.data.items.orEmpty().forEach {
                        titles.add(it.title)
                        ids.add(it.cate_id)
                    }
                    mCategoryPopWin.setSortTitle(titles)
                    mCategoryPopWin.setSortDataList(ids)
                }
            })
    }

    /**
     * A tab starts again from page 1 without the other tab's choice; the page scrolls up to the
     * tab bar so the popup opens under it.
     */
    private fun showPopup(tab: TextView, popup: SortPopWin2) {
        mPage = 1
        mCateId = ""
        mSort = ""
        isLoadMore = false
        tvCategory.setTextColor(Color.parseColor("#333333"))
        tvSort.setTextColor(Color.parseColor("#333333"))
        // Only the opened tab gets the accent colour, and the other tab goes back to grey, in step
        // with the clearing of its filter above.
        tab.setTextColor(Color.parseColor("#FF4D5B"))
        mNestedScrollView?.scrollTo(0, scrollHeight)
        XPopup.get(ctx).asCustom(popup).atView(anchor).show()
    }

    /**
     * Gson parsing runs inside map on the io thread, and only the adapter update reaches the main
     * thread. The returned disposable is not kept.
     */
    @SuppressLint("CheckResult")
    private fun requestShopList() {
        // The body always carries all three keys; for example, after picking the views sort it is
        // {"cate_id":"","order":"views","page":1}.
        val body = JSONObject()
        body.put("cate_id", mCateId)
        body.put("order", mSort)
        body.put("page", mPage)
        HttpUtils.postWithObserver("mall/shop/items", body.toString())
            .map { json ->
                Gson().fromJson<BaseResponse<ShopListBean>>(json, object : TypeToken<BaseResponse<ShopListBean>>() {}.type)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val items = response.data?.items.orEmpty()
                // A load-more reply is appended, any other reply replaces the list.
                if (isLoadMore) {
                    // isLoadMore is cleared so that a later filter pick replaces the list instead
                    // of appending, and finishLoadMore ends the footer's loading state.
                    isLoadMore = false
                    srlMain?.finishLoadMore()
                } else {
                    // Clearing before the add means a filter change shows only its own page 1.
                    mAdapter.data.clear()
                }
                mAdapter.data.addAll(items)
                mAdapter.notifyDataSetChanged()
            }, { throwable ->
                Log.e("error", throwable.message.toString())
                // The page that failed is asked for again on the next pull.
                if (isLoadMore) mPage--
                isLoadMore = false
                srlMain?.finishLoadMore()
            })
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        // Attaching mAdapter here is what shows the list, and later replies update this same
        // adapter.
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        recyclerView.adapter = mAdapter
        // The shops that came with the page are shown once, then dropped.
        data?.let {
            mAdapter.data.clear()
            mAdapter.data.addAll(it.items.orEmpty())
            mAdapter.notifyDataSetChanged()
        }
        // After data is cleared, a second call only re-attaches the adapter and keeps whatever the
        // requests have loaded.
        data = null
    }

    fun setRefreshLayout(refreshLayout: SmartRefreshLayout) {
        srlMain = refreshLayout
        srlMain?.setOnLoadMoreListener {
            isLoadMore = true
            // The page is raised before the request. For example, with page 1 shown, a pull asks
            // for page 2; if it fails, the error branch lowers mPage back to 1.
            mPage++
            requestShopList()
        }
    }

    fun setNestedScrollView(nestedScrollView: NestedScrollView) {
        mNestedScrollView = nestedScrollView
    }

    /**
     * One row a shop: logo, name, address and views; a tap opens the shop's home page.
     */
    private class ShopAdapter(context: Context) : BaseRvAdapter<ShopListBean.ItemsBean>(context) {
        override fun getLayoutResourceId(viewType: Int) = R.layout.mall_shopcat_item

        /**
         * Rows bind straight from data by position. The click listener is set again on each bind,
         * so a recycled row opens the shop it now shows.
         */
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val item = data[position]
            Glide.with(context).load(item.logo).into(holder.getView<ImageView>(R.id.ivShopcatLogo))
            holder.getView<TextView>(R.id.tvShopcatTitle).text = item.title
            holder.getView<TextView>(R.id.tvShopcatAddr).text = item.addr
            // views is passed as the format argument of the string resource.
            holder.getView<TextView>(R.id.tvShopcatViews).text = context.getString(R.string.mall_shopcat_views, item.views)
            holder.itemView.setOnClickListener {
                // The shop's shop_id is passed under the "shopId" extra.
                context.startActivityFromAny(Intent(context, MallShopHomeActivity::class.java).putExtra("shopId", item.shop_id))
            }
        }
    }
}
