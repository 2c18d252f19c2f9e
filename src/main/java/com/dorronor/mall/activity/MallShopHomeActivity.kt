/*
 * Shows a mall shop's home screen for the shop id passed in the intent. The detail request fills
 * the header and builds one tab page per shop category, and the header buttons go back, search
 * inside the shop, open the yellow page or share. Sharing is lazy: the first tap fetches the share
 * info, and the dialog built from it is cached and shown again on later taps. The detail
 * subscription is kept in a field so onDestroy can cancel it.
 */
package com.dorronor.mall.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.flyco.tablayout.SlidingTabLayout
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.adapter.ShopHomePagerAdapter
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.fragment.ShopHomeItemsFragment
import com.dorronor.mall.model.BaseItems2
import com.dorronor.mall.model.ShopDetailBean
import com.dorronor.mall.model.YpShareInfoBean
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.GsonConvertForRx
import com.zhy.view.flowlayout.FlowLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class MallShopHomeActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Read from the intent on every access. If the extra is missing the value is an empty string,
     * and that is what gets sent as shop_id and forwarded to the search and yellow page screens.
     */
    private val shopId: String
        get() = intent.getStringExtra("shopId") ?: ""

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_shop_home)
        // Both requests in this screen send the same body, a JSON object with the single key
        // shop_id.
        val jsonObject=JSONObject()
        jsonObject.put("shop_id",shopId)
        // The request runs on the io scheduler. Results are delivered on the main thread because
        // the handler writes to views. Failures are only logged, so the header keeps its layout
        // defaults. The request is dropped when the screen is destroyed.
        detailRequest = HttpUtils.postWithObserver("mall/shop/detail",jsonObject.toString())
            .map(object : GsonConvertForRx<BaseResponse<ShopDetailBean>>(){})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val detail=response.data.detail

                findViewById<TextView>(R.id.tvShopLabel).text =detail.title
                // Counts are shown as the number followed by a label, so views = 120 gives
                // "120人气".
                val visitCount="${detail.views}人气"
                findViewById<TextView>(R.id.tvHots).text = visitCount

                val followCount="${detail.collects}关注"
                findViewById<TextView>(R.id.tvViews).text = followCount
                // The background is set only on success, so after a failed request the header
                // keeps its layout background.
                findViewById<LinearLayout>(R.id.llHeader).setBackgroundResource(R.mipmap.ic_shop_background)

                // Glide.with(this) ties the load to this activity's lifecycle, so the load stops
                // when the screen is destroyed.
                Glide.with(this)
                    .asBitmap()
                    .load(detail.logo)
                    .into(findViewById<ImageView>(R.id.ivShopLogo))

                val titles= arrayListOf<String>()
                val fragments= arrayListOf<ShopHomeItemsFragment>()

                // Titles and fragments are filled in the same order, so tab i shows category i.
                // Each fragment gets its category id and shop id through its arguments.
                detail.cates.forEach {
                    titles.add(it.title)
                    val fragment=ShopHomeItemsFragment()
                    val bundle = Bundle()
                    bundle.putString("cateId",it.cate_id)
                    bundle.putString("shopId",detail.shop_id)
                    fragment.arguments=bundle
                    fragments.add(fragment)
                }
                findViewById<ViewPager>(R.id.viewPager).adapter=ShopHomePagerAdapter(
                    supportFragmentManager,
                    titles,
                    fragments
                )
                // The tab strip reads its titles from the pager's adapter, so the adapter has to
                // be set before this call.
                findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(findViewById<ViewPager>(R.id.viewPager))
            }, { e ->
                Log.e("error", "${e.message}")
            })

        // Listeners are set right away, not in the callback, so back, search and share work while
        // the detail is still loading.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSearchBar).setOnClickListener(this)
        findViewById<TextView>(R.id.tvYellowPage).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivShare).setOnClickListener(this)


    }

    /**
     * Assigned in onCreate. It is only used so that onDestroy can cancel the detail request.
     */
    private var detailRequest: Disposable? = null

    override fun onDestroy() {
        // Disposing cancels the subscription, so the success handler cannot write to the views of
        // a destroyed activity.
        detailRequest?.dispose()
        super.onDestroy()
    }

    /**
     * Search and yellow page each start a new screen with the same shopId extra. Share always
     * passes null and lets showShareDialog decide whether to fetch.
     */
    override fun onClick(view: View) {
        when (view.id) {
            com.lexianggo.waimai.R.id.ivBack -> finish()
            com.lexianggo.waimai.R.id.rlSearchBar ->{
                val intent=Intent(this,MallShopInsideSearchActivity::class.java)
                intent.putExtra("shopId",shopId)
                startActivity(intent)
            }
            com.lexianggo.waimai.R.id.tvYellowPage -> {
                var intent=Intent(this,YellowPageActivity::class.java)
                intent.putExtra("shopId",shopId)
                startActivity(intent)
            }
            com.lexianggo.waimai.R.id.ivShare -> {
                showShareDialog(null)
            }
        }
    }
    /**
     * Built once, from the first share info that arrives. Later taps show this instance again and
     * make no new request.
     */
    private var shareDialog: Dialog? = null

    /**
     * There are three paths. If a dialog is cached it is shown. If no info has arrived yet,
     * requestShareInfo runs and its success handler calls back here with the info. Once info
     * exists, the dialog is built, cached and shown, and a touch outside the dialog does not close
     * it.
     */
    private fun showShareDialog(ypShareInfo: YpShareInfoBean?){

        if (shareDialog != null){
            shareDialog!!.show()
        }else {
            if (ypShareInfo == null){
                requestShareInfo()
            }else{
                shareDialog = ActivityDetailDialog(this,shareContentView(ypShareInfo),ypShareInfo.share_info)
                shareDialog!!.setCanceledOnTouchOutside(false)
                shareDialog!!.show()
            }
        }
    }
    /**
     * Returns a builder instead of a view, so the dialog supplies the parent. Inflating with
     * attachToRoot false gives the content the parent's layout params without adding it to the
     * parent.
     */
    private fun shareContentView(ypShareInfo:YpShareInfoBean):(parentView: ViewGroup) -> View{
        return {parentView: ViewGroup ->
            val shareContent = LayoutInflater.from(this).inflate(R.layout.mall_yp_share_layout, parentView, false)
            Utils.LoadStrPicture(this@MallShopHomeActivity,ypShareInfo.banner,shareContent.findViewById(com.lexianggo.waimai.R.id.ivGoodsPic))
            Utils.LoadStrPicture(this@MallShopHomeActivity,ypShareInfo.qrcode,shareContent.findViewById(com.lexianggo.waimai.R.id.ivQrCode))
            Utils.LoadCircslPicture(this@MallShopHomeActivity,ypShareInfo.shop_logo,shareContent.findViewById(R.id.iv_shop_logo))
            shareContent.findViewById<TextView>(R.id.tv_shop_name).text = ypShareInfo.shop_title
            shareContent.findViewById<TextView>(R.id.tv_business_time).text = ypShareInfo.shop_yy_time
            val fl_tag = shareContent.findViewById<FlowLayout>(R.id.fl_tag)
            // A null or empty tag list adds no chips. Otherwise each tag becomes one chip from
            // getTagView.
            ypShareInfo.shop_tags?.let {
                if (!it.isEmpty()){
                    it.forEach { tag ->
                        fl_tag.addView(getTagView(tag))
                    }
                }
            }
            // The customer's avatar and nickname are filled only when a token is set. Without one,
            // userinfo is never read and those views keep their layout defaults.
            if (!TextUtils.isEmpty(Api.TOKEN)){
                Utils.LoadCircslPicture(this@MallShopHomeActivity,ypShareInfo.userinfo.face,shareContent.findViewById(R.id.ivCustomerPic))
                shareContent.findViewById<TextView>(R.id.tv_customer_name).text = ypShareInfo.userinfo.nickname
            }
            shareContent.findViewById<TextView>(R.id.tv_address).text = ypShareInfo.shop_addr
            shareContent
        }
    }

    /**
     * Builds one tag chip: white 10sp text on a blue background with rounded corners and 5dp
     * padding. The 8dp bottom and end margins space the chips apart in the flow layout. Padding
     * and margins are converted to Int, which drops any fraction of a pixel.
     */
    private fun getTagView(tag:String):TextView{
        val tagView = TextView(this)
        tagView.text = tag
        tagView.setTextColor(Color.WHITE)
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10f)

        val shape =GradientDrawable()
        shape.setColor(Color.parseColor("#189EF0"))
        shape.cornerRadius =2.dp2px(this)
        val padding=5.dp2px(this).toInt()
        tagView.setPadding(padding,padding,padding,padding)
        tagView.background = shape

        val params=ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        params.bottomMargin = 8.dp2px(this).toInt()
        params.marginEnd = 8.dp2px(this).toInt()
        tagView.layoutParams = params

        return  tagView
    }
    /**
     * A success passes the reply's items back into showShareDialog. A failure is only logged and
     * no dialog is cached, so the next share tap sends the request again.
     */
    @SuppressLint("CheckResult")
    private fun requestShareInfo() {
        val requestBody = JSONObject()
        requestBody.put("shop_id",shopId)

        HttpUtils.postWithObserver("mall/shop/share",requestBody.toString())
            .map(object : GsonConvertForRx<BaseResponse<BaseItems2<YpShareInfoBean>>>(){})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                showShareDialog(response.data.items)
            }, { e ->
                run {
                    Log.e("error", "${e.message}")
                }
            })
    }
    private fun setBitmapAlpha(sourceImg: Bitmap?): Bitmap? {
        if (sourceImg != null) {
            val bitmap = Bitmap.createBitmap(sourceImg)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.parseColor("#7F000000"))
            return bitmap
        }
        return null
    }

}
