/*
 * Builds a mall home page whose layout the server describes, using the page id passed in the
 * fragment's arguments. When the view is created, the page id is posted to the server. On the main
 * thread, initModule walks the returned modules in order. Most modules become a view appended to
 * llModule, "headerother" configures the title bar, and "barrage" starts a rotating order ticker.
 * configSearchBar sets mHeight, which shop and product modules later receive, so a "headerother"
 * module placed after them leaves them with 0. The ticker is refreshed by a 60-second timer, and
 * onDestroyView disposes the page and ticker subscriptions and cancels that timer.
 */
package com.dorronor.mall.fragment

import android.animation.AnimatorInflater
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.getStatusBarHeight
import com.dorronor.mall.toColor
import com.dorronor.mall.activity.MallSearchActivity
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.HpActivityBean
import com.dorronor.mall.model.HpBannerBean
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.mall.model.HpBarrageBean
import com.dorronor.mall.model.HpBarrageItemBean
import com.dorronor.mall.model.HpCategoryBean
import com.dorronor.mall.model.HpGoodsBean
import com.dorronor.mall.model.HpGroupBuyBean
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.MallSearchConfigBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.utils.HpJsonParser
import com.dorronor.mall.utils.HpModuleParser
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.activity.NewSearchActivity
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.model.HomeShopItems
import com.dorronor.waimai.model.ShareItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject
import java.util.concurrent.TimeUnit

class MallFragment : Fragment() {

    /**
     * Stays 0 until configSearchBar sets it to 44 dp in pixels, and is passed to parseShop and
     * parseGoods; for example, a density of 2.75 gives 121.
     */
    private var mHeight: Int = 0
    /**
     * A single timer instance is reused for the fragment's life: configBarrage starts it, onFinish
     * restarts it, and onDestroyView cancels it.
     */
    private val mBarrageTimer = RequestBarrageTimer()
    /**
     * Kept so that onDestroyView can drop a page request still in flight.
     */
    private var pageRequest: Disposable? = null
    /**
     * The ticker cycle currently running; each call to showBarrage disposes it and replaces it.
     */
    private var barrage: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_mall_home,container,false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Load-more is switched off on the refresh layout; the page content comes only from the
        // single request below.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableLoadMore(false)
        // Inside MainActivity, back starts MainActivity again with the "com.android.app.home"
        // action instead of finishing the shared host; any other host activity is simply finished.
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            val activity = activity
            if (activity != null) {
                if (activity is MainActivity) {
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.action = "com.android.app.home"
                    startActivity(intent)
                } else {
                    activity.finish()
                }
            }
        }
        // Android's JSONObject.put removes the key when the value is null, so a missing "pageId"
        // argument sends "{}".
        val jsonObject = JSONObject()
        jsonObject.put("micropage_id", getMicroPageId())
        // The response is handled on the main thread because initModule touches views; a failed
        // request is only printed, and the request is dropped with the view.
        pageRequest = HttpUtils.postWithObserver("client/index/micropage", jsonObject.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                initModule(it)
            }, Consumer {
                it.printStackTrace()
            })
    }

    override fun onDestroyView() {
        // Disposing both subscriptions and cancelling the timer here keeps callbacks that call
        // requireView from running after the view is gone.
        pageRequest?.dispose()
        barrage?.dispose()
        mBarrageTimer.cancel()
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only a MainActivity host pads fl_title at the top by the status-bar height; any other
        // host leaves the padding as it is.
        if (activity is MainActivity) {
            requireView().findViewById<FrameLayout>(R.id.fl_title).setPadding(
                0, getStatusBarHeight(activity!!), 0, 0)
        }
    }

    private fun getMicroPageId(): String? {
        // Returns null when the fragment has no arguments or the arguments lack a "pageId" string.
        return arguments?.getString("pageId")
    }

    private fun initModule(json: String) {
        // Clearing llModule first means a second response rebuilds the page instead of appending a
        // duplicate set of modules.
        requireView().findViewById<LinearLayout>(R.id.llModule).removeAllViews()
        val gson = Gson()
        // parse yields the modules in page order, each with a module name and its JSON element;
        // parseListItem yields list data keyed by "waimai", "mall", "product" and "barrage", which
        // the shop, product and barrage branches read.
        val list = HpJsonParser.parse(json)
        val itemMap = HpJsonParser.parseListItem(json)
        for (jsonWrapper in list) {
            val module = jsonWrapper.module
            // Modules with a null name, and names not matched below, are skipped without adding
            // anything.
            if (module != null) {
                when (module) {
                    "banner" -> {
                        val hpBannerBean = gson.fromJson(jsonWrapper.element, HpBannerBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseBanner(
                                requireView().findViewById(R.id.llModule),
                                hpBannerBean
                            )
                        )
                    }
                    "cate" -> { //分类类型
                        val hpCategoryBean = gson.fromJson(jsonWrapper.element, HpCategoryBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseCategory(
                                requireView().findViewById(R.id.llModule),
                                hpCategoryBean
                            )
                        )
                    }
                    "activity" -> {
                        val hpActivityBean = gson.fromJson(jsonWrapper.element, HpActivityBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseActivity(
                                requireView().findViewById(R.id.llModule),
                                hpActivityBean
                            )
                        )
                    }
                    "headerother" -> {
                        // Adds no view. It only styles the title bar and sets mHeight, which is
                        // why it must come before the shop and product modules to affect them.
                        val mallSearchConfigBean = gson.fromJson(jsonWrapper.element, MallSearchConfigBean::class.java)
                        configSearchBar(mallSearchConfigBean)
                    }
                    "tuijian" -> { // 推荐
                        val tuijianBean = gson.fromJson(jsonWrapper.element, HpRecommendBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseRecommend(
                                requireView().findViewById(R.id.llModule),
                                tuijianBean
                            )
                        )
                    }
                    "pintuan" -> {  // 拼团列表
                        val pinTuanBean = gson.fromJson(jsonWrapper.element, HpGroupBuyBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseGroupBuy(
                                requireView().findViewById(R.id.llModule),
                                pinTuanBean
                            )
                        )
                    }
                    "cut" -> { // 砍价列表
                        val cutBean = gson.fromJson(jsonWrapper.element, HpBargainBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseBargain(
                                requireView().findViewById(R.id.llModule),
                                cutBean
                            )
                        )
                    }
                    "qiang" -> { // 抢购列表
                        val qiangBean = gson.fromJson(jsonWrapper.element, HpRushBuyBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseRushBuy(
                                requireView().findViewById(R.id.llModule),
                                qiangBean
                            )
                        )
                    }
                    "shop" -> { // 店铺列表
                        // Both shop lists are optional: a missing key yields null, and parseShop
                        // receives null for that list.
                        val shopListItem = itemMap["waimai"]
                        val waimaiItem = if (shopListItem != null) gson.fromJson(shopListItem, HomeShopItems::class.java) else null
                        val mallShopListItem = itemMap["mall"]
                        val mallItem = if (mallShopListItem != null) gson.fromJson(mallShopListItem, ShopListBean::class.java) else null

                        val shopBean = gson.fromJson(jsonWrapper.element, HpShopBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseShop(
                                requireView().findViewById(R.id.llModule),
                                shopBean,
                                getStatusBarHeight(activity!!),
                                mHeight,
                                waimaiItem,
                                mallItem
                            )
                        )
                    }
                    "product" -> {  // 商品列表
                        val productItems = itemMap["product"]
                        // A missing "product" entry gives null items, while the module's own
                        // settings are still parsed and added.
                        val items = if (productItems != null) gson.fromJson(productItems, GoodsBean::class.java) else null
                        val goodsBean = gson.fromJson(jsonWrapper.element, HpGoodsBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseGoods(
                                requireView().findViewById(R.id.llModule),
                                goodsBean,
                                getStatusBarHeight(activity!!),
                                mHeight,
                                items
                            )
                        )
                    }
                    "barrage" -> {  // 弹幕
                        val barrageItems = itemMap["barrage"]

                        // A TypeToken is used because the generic type is erased at runtime, and
                        // Gson needs the full parameterized type to build ItemsBean elements
                        // rather than maps.
                        val baseItems: BaseItems<HpBarrageItemBean.ItemsBean>? = if (barrageItems != null) gson.fromJson<BaseItems<HpBarrageItemBean.ItemsBean>>(
                            barrageItems,
                            object : TypeToken<BaseItems<HpBarrageItemBean.ItemsBean>>() {}.type
                        ) else null
                        val barrageBean = gson.fromJson(jsonWrapper.element, HpBarrageBean::class.java)
                        // The barrage module adds nothing to llModule; it drives views that
                        // already exist in the layout.
                        configBarrage(barrageBean, baseItems?.items)
                    }

                }
            }
        }

    }

    private fun configSearchBar(searchConfig: MallSearchConfigBean) {
        mHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44F, resources.displayMetrics).toInt()
        if (!TextUtils.isEmpty(searchConfig.background_color)) {
            // The colour arrives without a leading '#', so one is prefixed before parsing; for
            // example, "ff5000" becomes #ff5000.
            requireView().findViewById<FrameLayout>(R.id.fl_title).setBackgroundColor(Color.parseColor("#" + searchConfig.background_color))
        }
        searchConfig.search.apply {
            // A box value of "1" shows the search box and hides the plain page title; any other
            // value does the reverse.
            if ("1" == box) {
                requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPageTitle).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvTitle).text = title
                // The search type is also stored as the tag of tvTitle.
                requireView().findViewById<TextView>(R.id.tvTitle).tag = type
                requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).setOnClickListener {
                    // A type other than "waimai" or "mall" makes the click do nothing.
                    when (type) {
                        "waimai" -> {
                            val i = Intent()
                            i.setClass(context, NewSearchActivity::class.java)
                            startActivity(i)
                        }
                        "mall" -> {
                            val i = Intent()
                            i.setClass(context, MallSearchActivity::class.java)
                            startActivity(i)
                        }
                    }
                }
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvPageTitle).visibility = View.VISIBLE
                // The listener is cleared so that an earlier "1" configuration cannot still open a
                // search screen.
                requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).setOnClickListener(null)
            }
        }
        searchConfig.back.apply {
            if ("1" == button) {
                requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
                // When the back button is enabled, its icon is replaced by a remote image from
                // photo.
                Utils.LoadStrPicture(context, photo, requireView().findViewById<ImageView>(R.id.ivBack))
            } else {
                requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
            }
        }
        searchConfig.share.apply {
            if ("1" == button) {
                requireView().findViewById<ImageView>(R.id.ivShare).visibility = View.VISIBLE
                Utils.LoadStrPicture(context, photo, requireView().findViewById<ImageView>(R.id.ivShare))
                requireView().findViewById<ImageView>(R.id.ivShare).setOnClickListener {
                    // Inside apply, this refers to the ShareBean, so the click shares this
                    // module's banner, info and link.
                    doShare(this)
                }
            } else {
                requireView().findViewById<ImageView>(R.id.ivShare).visibility = View.GONE
            }
        }
        searchConfig.title.apply {
            // The title colour and name are applied even when the search box hides tvPageTitle.
            requireView().findViewById<TextView>(R.id.tvPageTitle).setTextColor(toColor(color))
            requireView().findViewById<TextView>(R.id.tvPageTitle).text = name
        }
    }

    private fun doShare(shareBean: MallSearchConfigBean.ShareBean) {
        val shareItem = ShareItem()
        // Uses the banner as the share logo, and falls back to the launcher icon resource when
        // there is no banner.
        if (shareBean.banner != null) {
            shareItem.logo = shareBean.banner
        } else {
            shareItem.setREImageRocs(R.mipmap.ic_launcher)
        }
        // The share title is the app_name string resolved through org.litepal.R, not through this
        // app's R.
        shareItem.title = getString(org.litepal.R.string.app_name)
        shareItem.description = shareBean.info
        shareItem.url = shareBean.link
        // The cast requires the fragment's context to be an Activity.
        val share = ShareDialog(context as Activity)
        share.setItem(shareItem)
        share.show()
    }

    private fun configBarrage(barrageBean: HpBarrageBean, items: List<HpBarrageItemBean.ItemsBean>?) {
        // The logo is shown only when show_face is exactly "1"; any other value, including null,
        // hides it.
        requireView().findViewById<ImageView>(R.id.ivLogo).visibility = if (barrageBean.show_face == "1")  View.VISIBLE else  View.GONE
        // With no initial items, nothing shows until the timer's first fetch, 60 seconds later.
        items?.let { showBarrage(it) }
        mBarrageTimer.start()
    }

    @SuppressLint("CheckResult")
    private fun getBarrage() {
        // The body is empty; because map sits before observeOn, the Gson parsing runs on the io
        // thread.
        HttpUtils.postWithObserver("mall/index/getBarrage","").map(Function<String, BaseResponse<HpBarrageItemBean>> {
                Gson().fromJson<BaseResponse<HpBarrageItemBean>>(it, object : TypeToken<BaseResponse<HpBarrageItemBean>>() {}.type)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // The fetched items replace any cycle still running, through showBarrage.
                showBarrage(it.data.items)
            }, Consumer {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    private fun showBarrage(items: List<HpBarrageItemBean.ItemsBean>) {
        // An empty list leaves lyBarrage's visibility unchanged, but still stops the old cycle
        // below; intervalRange with a count of 0 then completes at once.
        if (!items.isEmpty()) {
            requireView().findViewById<View>(R.id.lyBarrage).visibility = View.VISIBLE
        }
        // One item every five seconds on the main thread, each shown and hidden again before the
        // next; a new list replaces what is left of the old one.
        barrage?.dispose()
        // Emits the indices 0 to size−1 on the main thread, the first with no delay; for example,
        // 3 items show at 0 s, 5 s and 10 s.
        barrage = Observable.intervalRange(0, items.size.toLong(), 0, 5, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .map { it.toInt() }.subscribe(Consumer {
            // The context is read for each emission; the !! throws if the fragment has been
            // detached.
            val context =context!!
            // The photo is loaded into ivLogo even when show_face has hidden it.
            Glide.with(context).asBitmap().load(items[it].photo).into(requireView().findViewById<ImageView>(R.id.ivLogo))
            // Builds the line as title, a space, format_time and the fixed suffix.
            requireView().findViewById<TextView>(R.id.tvBarrage).text = items[it].title + " " + items[it].format_time + "下了单›"
            AnimatorInflater.loadAnimator(context, R.animator.anim_obj_barrage_show).apply {
                setTarget(requireView().findViewById<View>(R.id.lyBarrage))
                start()
            }
            AnimatorInflater.loadAnimator(context, R.animator.anim_obj_barrage_hide).apply {
                // The hide animation starts 4000 ms after the show animation, so each item stays
                // up about four seconds before the next arrives at the five-second mark.
                startDelay = 4000
                setTarget(requireView().findViewById<View>(R.id.lyBarrage))
                start()
            }
        })
    }

    // Requests new barrage items every 60 seconds
    inner class RequestBarrageTimer: CountDownTimer(60000, 1000) {
        /**
         * The one-second tick does nothing; the timer only acts when the full 60 seconds run out.
         */
        override fun onTick(millisUntilFinished: Long) {
        }

        /**
         * Restarting the timer before fetching keeps the 60-second cycle running whether or not
         * the request succeeds, until the fragment's view is destroyed.
         */
        override fun onFinish() {
            mBarrageTimer.start()
            getBarrage()
        }

    }
}
