/*
 * Lists one shop category's goods a page at a time. onCreate requests page 1, and each load-more
 * pull raises the page number and requests again, appending the reply's items to the goods
 * adapter. A request posts a JSON body and parses the reply on an io thread. The result arrives on
 * the main thread, where the load-more spinner is stopped. The latest request handle is disposed
 * in onDestroy.
 */
package com.dorronor.mall.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.HpGoodsListAdapter
import com.dorronor.mall.model.GoodsBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/** The goods of one category of a mall shop (arguments "shopId" and "cateId"), a page at a time: load more appends the next. */
class ShopHomeItemsFragment : Fragment() {
    /**
     * Created with the fragment, so items that arrive before onCreateView are already in it when
     * the list attaches.
     */
    private val adapter = HpGoodsListAdapter(null, null)
    /**
     * Handle of the latest request, disposed in onDestroy.
     */
    private var request: Disposable? = null
    /**
     * The page asked for next; it starts at 1, goes up on load more and back down after a failure.
     */
    private var page = 1
    /**
     * Set in onCreateView; while it is null, the finishLoadMore call is skipped.
     */
    private var srlMain: SmartRefreshLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestGoods()
    }

    private fun requestGoods() {
        val body = JSONObject()
        // A missing argument puts a null value, which makes JSONObject.put drop that key.
        body.put("shop_id", arguments?.getString("shopId"))
        body.put("cate_id", arguments?.getString("cateId"))
        body.put("page", page)
        // The reply is parsed with a TypeToken so that BaseResponse keeps its GoodsBean type
        // parameter.
        request = HttpUtils.postWithObserver("mall/product/index", body.toString())
                .map { Gson().fromJson<BaseResponse<GoodsBean>>(it, object : TypeToken<BaseResponse<GoodsBean>>() {}.type) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { srlMain?.finishLoadMore() }
                .subscribe({ response -> response.data?.items?.let { adapter.data.addAll(it) } }, {
                    it.printStackTrace()
                    if (page > 1) page -= 1 // the next pull asks for the failed page again
                })
    }

    /**
     * The view is built in code: a load-more layout with pull-to-refresh turned off, wrapping a
     * vertical list.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            SmartRefreshLayout(inflater.context, null).apply {
                setEnableRefresh(false)
                setOnLoadMoreListener {
                    // The page goes up before the request, so the first pull asks for page 2; a
                    // failure steps it back.
                    page += 1
                    requestGoods()
                }
                addView(RecyclerView(inflater.context).apply {
                    layoutManager = LinearLayoutManager(inflater.context)
                    adapter = this@ShopHomeItemsFragment.adapter
                })
                srlMain = this
            }

    /**
     * Disposing the request stops a late reply from reaching the adapter after the fragment is
     * gone.
     */
    override fun onDestroy() {
        request?.dispose()
        super.onDestroy()
    }
}
