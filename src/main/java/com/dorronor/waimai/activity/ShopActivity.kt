package com.dorronor.waimai.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dorronor.common.listener.BaseListener
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.AdBannerAdapter
import com.dorronor.waimai.adapter.BannerSnapHelper
import com.dorronor.waimai.adapter.MarketProductAdapter
import com.dorronor.waimai.adapter.SubCategoryAdapter
import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.utils.GsonConvertForRx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * A takeaway shop's market (extra [SHOP_ID]): its adverts, the bar of its categories, and its goods
 * grouped per category, each group a header row then its goods.
 */
class ShopActivity : AppCompatActivity() {
    /**
     * SHOP_ID may hold an empty string: a route link with no id after "detail-" still starts this
     * screen, as JHRouteTest checks.
     */
    companion object {
        const val SHOP_ID = "shop_id"

        /** MessageEvent telling it that the cart changed. */
        const val REFRESH_COMMODITY = "shop_refresh_commodity"
    }

    private lateinit var rvAds: RecyclerView
    private lateinit var rvProducts: RecyclerView
    private lateinit var adAdapter: AdBannerAdapter
    private lateinit var cateAdapter: SubCategoryAdapter
    private lateinit var productAdapter: MarketProductAdapter
    private var request: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.host_shop)
        rvAds = findViewById(R.id.rvShopAds)
        rvAds.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adAdapter = AdBannerAdapter(this)
        adAdapter.listener = object : BaseListener<ShopDetail.AdBean>() {
            override fun onItemClick(position: Int, data: ShopDetail.AdBean) {
                JHRoute.route(data.link)
            }
        }
        BannerSnapHelper().attachToRecyclerView(rvAds)

        rvProducts = findViewById(R.id.rvShopProducts)
        rvProducts.layoutManager = LinearLayoutManager(this)
        productAdapter = MarketProductAdapter(this)
        // The reload row shown after a failed load calls back here to run the request again.
        productAdapter.reloadListener = { load() }
        rvProducts.adapter = productAdapter
        // A scroll by hand selects in the bar the category of the first row shown; a tap's jump does not.
        rvProducts.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val first = (rvProducts.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // findFirstVisibleItemPosition() gives a negative position while the list has no
                // rows, so nothing is read then.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE || first < 0) return
                val goods = productAdapter.getTrueItemData(first)
                // A group's header row carries its category in cateNodeInfo, while a goods row has
                // only cate_id, so both kinds map to a bar entry.
                val cateId = goods.cateNodeInfo?.cate_id ?: goods.cate_id
                // Only a change of category rebinds and re-centres the bar, not every frame of the scroll.
                if (cateAdapter.getItem(cateAdapter.selectedPosition)?.cate_id != cateId) cateAdapter.setAndGetSelectPositionByCate(cateId)
            }
        })

        val rvCates = findViewById<RecyclerView>(R.id.rvShopCates)
        rvCates.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        cateAdapter = SubCategoryAdapter(this, rvCates)
        cateAdapter.listener = object : BaseListener<CateNodeInfo>() {
            override fun onItemClick(position: Int, data: CateNodeInfo) {
                // A negative target means the category has no group in the list, and the list then
                // stays where it is.
                val target = productAdapter.scrollToSelectedCategory(data)
                // An offset of 0 puts the category's header row at the top of the list.
                if (target >= 0) (rvProducts.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(target, 0)
            }
        }
        rvCates.adapter = cateAdapter

        // Registered after the adapters exist, since an event goes straight to productAdapter.
        EventBus.getDefault().register(this)
        load()
    }

    private fun load() {
        // Drops a request still running, so a slow earlier reply cannot call show() after a newer
        // one.
        request?.dispose()
        request = HttpUtils.postWithObserver("client/waimai/shop/market",
                JSONObject().put("shop_id", intent.getStringExtra(SHOP_ID)).toString())
                .map(object : GsonConvertForRx<BaseResponse<ShopDetail>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ show(if (it.error == 0) it.data else null) }, { show(null) })
    }

    /** Shows the market, or the reload row when it could not be loaded (null). */
    private fun show(detail: ShopDetail?) {
        if (detail == null) {
            // The groups already shown are kept. Only the reload row is switched on.
            productAdapter.loadFail = true
            return
        }
        val ads = detail.advs.orEmpty()
        rvAds.visibility = if (ads.isEmpty()) View.GONE else View.VISIBLE
        if (ads.isNotEmpty()) {
            adAdapter.data = ArrayList(ads)
            // Set only with ads; the row stays hidden without them.
            rvAds.adapter = adAdapter
        }
        val cates = detail.cates.orEmpty()
        cateAdapter.data = ArrayList(cates)
        cateAdapter.notifyDataSetChanged()
        // One group per category: a header Goods carrying the category, then its goods, which the
        // category also keeps unsorted in copyData for the header's sorts.
        val groups = ArrayList<ArrayList<Goods>>()
        for (cate in cates) {
            // Goods whose cate_id matches no category land in no group. With goods of categories
            // a, a, b and categories a, b, the groups are [header a, good 1, good 2] and [header
            // b, good 3].
            cate.copyData = ArrayList(detail.products.orEmpty().filter { it.cate_id == cate.cate_id })
            val group = arrayListOf(Goods().apply { cateNodeInfo = cate })
            group.addAll(cate.copyData)
            groups.add(group)
        }
        productAdapter.data = groups
        productAdapter.loadFail = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // A cart change rebinds every row, with no paging or diffing.
        if (event.message == REFRESH_COMMODITY) productAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Unregistered and disposed before super, so no event or late reply reaches the adapters
        // of a destroyed screen.
        EventBus.getDefault().unregister(this)
        request?.dispose()
        super.onDestroy()
    }
}
