/*
 * Shows a web page in a WebView inside a fragment and serves as the native side of a JavaScript
 * bridge. BasicJSInterface is exposed to the page as "JHAPP" and calls back into the WebInterface
 * methods here to share, pay, navigate, get a location, set the title or run order actions.
 * Relative page URLs are made absolute against Api.ROUTE_URL. Links with the same scheme and
 * authority load in place, and all others are handed to outside apps. Results come back through
 * onActivityResult for payment, login and image picking, and through LiveData from two view
 * models. onActivityCreated must create the view models before initView and initObserver run, and
 * basicJSInterface stays null until initWebView has run.
 */
package com.dorronor.mall.fragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.dorronor.common.listener.BaseListener
import com.dorronor.common.model.WebPaymentJson
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.MallPayActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.OrderSubmitActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.activity.YellowPageActivity
import com.dorronor.mall.adapter.UniversalItemAdapter
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.dialog.PickCodeInfo
import com.dorronor.mall.model.CutShareInfo
import com.dorronor.mall.model.PintuanDetailInfoBean
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.mall.viewmodel.WebPayViewModel
import com.dorronor.mall.web.BasicJSInterface
import com.dorronor.mall.web.CookieUtils
import com.dorronor.mall.web.WebInterface
import com.dorronor.mall.web.pojo.GoodsInfoBean
import com.dorronor.mall.web.pojo.NativOrderMethodBean
import com.dorronor.mall.web.pojo.PaymentInfoBean
import com.dorronor.mall.web.pojo.RightButtonConfigBean
import com.dorronor.mall.web.pojo.ShopInfoBean
import com.dorronor.mall.web.pojo.WebShareInfoBean
import com.dorronor.mall.widget.CompatPopupWindow
import com.dorronor.shequ.activity.LoginActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.activity.ToPayNewActivity
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.model.ShareItem
import com.dorronor.waimai.utils.ScreenUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.zhy.view.flowlayout.FlowLayout
import com.dorronor.mall.getCallPhoneDialog
import com.dorronor.mall.moneyFormat
import com.dorronor.mall.toDoubleValue
import com.dorronor.mall.toIntValue
import com.dorronor.mall.toLongValue
import com.dorronor.mall.utils.GlideSimpleLoader
import com.github.ielse.imagewatcher.ImageWatcherHelper

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Type

/**
 * As a WebInterface it receives the bridge's callbacks from the page. As an AMapLocationListener
 * it gets location fixes in onLocationChanged after startLocation has been called.
 */
class WebFragment : Fragment(), WebInterface, AMapLocationListener {
    /**
     * Created again by initPopupWindow each time configRightButton receives more than one button,
     * so it only ever holds the latest button list.
     */
    private var universalItemAdapter: UniversalItemAdapter<RightButtonConfigBean>? = null
    /**
     * Created lazily by initLocation on the first location request and reused by later requests;
     * startLocation checks it for null before starting.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var currentUrl: String? = null
    /**
     * Holds the WebView's pending file-chooser callback from onShowFileChooser until
     * onActivityResult answers it. It is then set back to null so each callback is answered once.
     */
    private var filePathCallback: ValueCallback<Array<Uri?>?>? = null
    /**
     * Assigned in onActivityCreated before initObserver runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderOperatorViewModel: OrderOperatorViewModel
    private lateinit var webPayViewModel: WebPayViewModel

    /**
     * Starts as the "url" argument and is made absolute in initView. It is loaded again after a
     * successful login, so login always returns to this first page rather than the current one.
     */
    private var originUrl: String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.mall_fragment_web, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes both view models to this fragment, so they outlive
        // configuration changes together with their pending LiveData values.
        orderOperatorViewModel =
            ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)
        webPayViewModel = ViewModelProviders.of(this).get(WebPayViewModel::class.java)
        // initView calls requireView(), which works here because onActivityCreated runs after
        // onCreateView has returned the layout.
        initView()
        initObserver()
    }

    private fun initObserver() {
        // Each observer is bound to this fragment's lifecycle. The !! means a null value posted to
        // tip, cutShareInfo or pintuanInfo would throw a NullPointerException inside the observer.
        orderOperatorViewModel.tip.observe(this, Observer {
            ToastUtil.show(it!!)
        })
        orderOperatorViewModel.cutShareInfo.observe(this, Observer {
            // Reached after mallOrderOperation asks for bargain share data; the dialog appears
            // once the view model delivers it.
            showCutInfoShareDialog(it!!)
        })
        orderOperatorViewModel.pintuanInfo.observe(this, Observer {
            showPintuanInfoDialog(it!!)
        })
        webPayViewModel.tip.observe(this, Observer {
            ToastUtil.show(it!!)
        })
        // Unlike the other observers, this one ignores null. A non-null payment result URL, which
        // appNativePayByCode leads to, replaces the page that is currently loaded.
        webPayViewModel.paymentResultUrl.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<WebView>(R.id.wvWeb).loadUrl(it)
            }
        })
    }

    private fun showCutInfoShareDialog(cutShareInfo: CutShareInfo) {
        // The cast throws if the host context is not an Activity. The dialog receives a factory
        // lambda that builds its content view once it supplies a parent.
        val dialog = ActivityDetailDialog(context as Activity,
            getCutInfoContentView(cutShareInfo),
            cutShareInfo.share_info
        )
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun showPintuanInfoDialog(pintuanDetailInfoBean: PintuanDetailInfoBean) {
        // Same dialog as the bargain case, filled with group-buy content and the share info nested
        // under items.
        val dialog = ActivityDetailDialog(context as Activity,
            getPintuanInfoContentView(pintuanDetailInfoBean),
            pintuanDetailInfoBean.items.share_info
        )
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Returns a lambda rather than a view, so inflation waits until ActivityDetailDialog calls it
     * with the parent ViewGroup and the layout params resolve against that parent.
     */
    private fun getPintuanInfoContentView(pintuanDetailInfoBean: PintuanDetailInfoBean): (ViewGroup) -> View {
        return {
            val items = pintuanDetailInfoBean.items
            val view =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.mall_goods_dtail_share_layout, it, false)
            Utils.LoadStrPicture(
                requireContext(),
                items.photo,
                view.findViewById(R.id.ivGoodsPic)
            )
            view.findViewById<TextView>(R.id.tv_goods_name).text = items.title
            view.findViewById<TextView>(R.id.tv_shop_name).visibility = View.GONE
            // The activity price is shown as the current price, and max_price is shown struck
            // through as the original price.
            view.findViewById<TextView>(R.id.tv_goods_price).text =
                moneyFormat(items.huodong_price)


            view.findViewById<TextView>(R.id.tv_original_price).text =
                with(SpannableStringBuilder()) {
                    // The strikethrough span covers only the appended price text, because it is
                    // attached by append(text, span, flags).
                    this.append(
                        moneyFormat(items.max_price),
                        StrikethroughSpan(),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

            val shareLink = items.share_link
            // Without a share link the QR image view is left as the layout defines it.
            if (shareLink != null) {
                var autualPath: String = shareLink
                // A link that does not start with "http" is joined onto Api.ROUTE_URL. One slash
                // is dropped only when the base ends with "/" and the link starts with "/": a base
                // ending "/" plus "/p" gives ".../p". In every other case the two strings are
                // joined exactly as they are.
                if (!autualPath.startsWith("http")) {
                    var base = Api.ROUTE_URL
                    if (base.endsWith("/") && autualPath.startsWith("/")) {
                        base = base.substring(0, base.length - 1)
                    }
                    autualPath = "$base$autualPath"
                }
                // Generates a 400 by 400 pixel QR bitmap for the absolute link with the zxing
                // helper; null means no logo is drawn in the centre.
                val qrImg = CodeUtils.createImage(autualPath, 400, 400, null)
                view.findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(qrImg)
            }
            val flowLayout = view.findViewById<FlowLayout>(R.id.fl_title)
            // Adds one tag label to the title FlowLayout: white 8sp text on the activity tag
            // background, sized to wrap its text.
            val str = getString(R.string.mall_拼团活动)
            val textView = TextView(requireContext())
            textView.text = str
            textView.setTextColor(Color.WHITE)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
            textView.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
            flowLayout.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The customer avatar and name are filled only when userinfo is present; otherwise
            // those views keep their layout defaults.
            items.userinfo?.let { userinfo ->
                Utils.LoadCircslPicture(requireContext(), userinfo.face, view.findViewById(R.id.ivCustomerPic))
                view.findViewById<TextView>(R.id.tv_customer_name).text = userinfo.nickname
            }

            // The lambda's last expression is its result, so the dialog receives the fully filled
            // view.
            view
        }
    }

    /**
     * Same layout as the group-buy version, but the QR code is loaded as an image from
     * cutShareInfo.qrcode instead of being generated on the device.
     */
    private fun getCutInfoContentView(cutShareInfo: CutShareInfo): (ViewGroup) -> View =
        {
            val view = LayoutInflater.from(requireContext()).inflate(
                R.layout.mall_goods_dtail_share_layout, it, false
            )
            Utils.LoadStrPicture(
                requireContext(),
                cutShareInfo.photo,
                view.findViewById(R.id.ivGoodsPic)
            )
            Utils.LoadStrPicture(
                requireContext(),
                cutShareInfo.qrcode,
                view.findViewById(R.id.ivQrCode)
            )
            view.findViewById<TextView>(R.id.tv_goods_name).text = cutShareInfo.title
            view.findViewById<TextView>(R.id.tv_shop_name).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_goods_price).text = "¥?"


            view.findViewById<TextView>(R.id.tv_original_price).text =
                with(SpannableStringBuilder()) {
                    // The bargain price is shown struck through as the original price.
                    this.append(
                        moneyFormat(cutShareInfo.price),
                        StrikethroughSpan(),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

            run action@{
                // The labeled run block lets return@action skip the customer section when userinfo
                // is null while the lambda still goes on to return the view.
                val flowLayout = view.findViewById<FlowLayout>(R.id.fl_title)
                val str = getString(R.string.mall_砍价活动)
                val textView = TextView(requireContext())
                textView.text = str
                textView.setTextColor(Color.WHITE)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                textView.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
                flowLayout.addView(
                    textView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // Leaves the run block, not the lambda, so the view built so far is still
                // returned.
                val userinfo = cutShareInfo.userinfo ?: return@action
                Utils.LoadCircslPicture(
                    requireContext(),
                    userinfo.face,
                    view.findViewById(R.id.ivCustomerPic)
                )
                // 砍掉的金额用红色高亮
                view.findViewById<TextView>(R.id.tv_customer_name).text =
                    with(SpannableStringBuilder()) {
                        // The formatted line contains both the nickname and the amount cut, and
                        // the amount is then located in it for coloring.
                        val content = getString(
                            R.string.mall_cut_info_foramt,
                            userinfo.nickname,
                            userinfo.cut_price
                        )
                        val foregroundColorSpan =
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.mall_color_F54343
                                )
                            )
                        // Finds the first occurrence of cut_price in the formatted text. A null
                        // price or a -1 from indexOf becomes null, so no span is applied. Example:
                        // content "Tom cut 5.00" with price "5.00" gives index 8.
                        val indexPrice = (userinfo.cut_price?.let { price ->
                            content.indexOf(
                                price,
                                startIndex = 0,
                                ignoreCase = false
                            )
                        } ?: -1).let {
                            if (it < 0) null else {
                                it
                            }
                        }
                        // The text is appended before the span is set, because setSpan needs the
                        // characters to exist at those offsets.
                        append(content)
                        indexPrice?.let {
                            // The span runs from the match to match plus the price length; for the
                            // example that is 8 to 12. EXCLUSIVE_EXCLUSIVE keeps the red from
                            // spreading to text inserted at either edge.
                            setSpan(
                                foregroundColorSpan,
                                it,
                                it + userinfo.cut_price.length,
                                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        // The builder itself is returned from with and becomes the TextView's
                        // text.
                        this
                    }
            }



            view
        }

    /**
     * Sets up the title bar, resolves the starting URL, configures the WebView, syncs cookies and
     * loads the page, in that order.
     */
    private fun initView() {
        // Applies immersive status-bar handling to the title bar.
        ScreenUtils.setImmersive(context, requireView().findViewById<ConstraintLayout>(R.id.cl_title))
        originUrl = arguments?.getString(PARAM_URL)
        // Uses the same joining rule as the share link. An empty or missing URL is passed on
        // unchanged.
        if (!TextUtils.isEmpty(originUrl) && !originUrl!!.startsWith("http")) {
            var base = Api.ROUTE_URL
            if (base.endsWith("/") && originUrl!!.startsWith("/")) {
                base = base.substring(0, base.length - 1)
            }
            originUrl = base + originUrl
        }
        // Settings, the JHAPP bridge and both clients must be in place before the first loadUrl,
        // or the first page would load without them.
        initWebView()
        // Cookies are synced for originUrl before loading, so the first request already carries
        // them.
        CookieUtils.synchronizedCookie(originUrl, null)
        // Loads the first page; loadUrl is handed the resolved originUrl as it stands.
        requireView().findViewById<WebView>(R.id.wvWeb).loadUrl(originUrl)
        // Close runs finishActivity, which does nothing when the host is MainActivity; for that
        // reason the button is hidden there.
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            finishActivity()
        }
        requireView().findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            showPopupWindow()
        }
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // While the WebView has history, the page itself is asked through the bridge to go
            // back, instead of WebView.goBack. Without history, a MainActivity host switches to
            // its home tab and any other host is finished.
            if (requireView().findViewById<WebView>(R.id.wvWeb).canGoBack()) {
                basicJSInterface?.jsGobackBeforePage(requireView().findViewById(R.id.wvWeb))
            } else {
                if (context is MainActivity) {
                    (context as MainActivity).selectHomePage()
                } else {
                    finishActivity()
                }
            }
        }

        if (context is MainActivity) {
            // Hidden because finishActivity never closes MainActivity, so the button would have no
            // effect there.
            requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
        }
    }

    /**
     * Stays null until configRightButton receives two or more buttons, so the more icon does
     * nothing before then.
     */
    private var popupWindow: CompatPopupWindow? = null

    private fun showPopupWindow() {
        // Shows the popup only when it exists and is not already showing. An open popup is closed
        // by an outside touch or by picking an item, not by this button.
        if (popupWindow != null && !popupWindow!!.isShowing) {
            popupWindow!!.showAsDropDown(requireView().findViewById<ImageView>(R.id.ivMore), 0, 0)
        }
    }


    /**
     * The lint warning about addJavascriptInterface is suppressed for this method.
     */
    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        requireView().findViewById<WebView>(R.id.wvWeb).settings.apply {
            // Appends the app's identifiers to the WebView's default user agent, so the page can
            // detect that it runs inside the app.
            val baseAgent = userAgentString
            val header = StringBuilder()
                .append(baseAgent)
                .append("ijh.mall.android;com.dorronor.android;ijh.waimai.android")
            userAgentString = header.toString() // 设置userAgent,添加自定义参数配置

            // 开启DOM文档存储
            domStorageEnabled = true
            // 开启数据库存储
            databaseEnabled = true
            // 开启地理位置存储
            val dir = requireContext().applicationContext.getDir("database", Context.MODE_PRIVATE).path
            // Geolocation data is stored in the app-private "database" directory, which getDir
            // creates if it is missing.
            setGeolocationDatabasePath(dir)
            setGeolocationEnabled(true)
            // 设置javascript可用
            javaScriptEnabled = true
            // 设置加载模式
            cacheMode = WebSettings.LOAD_NO_CACHE
            // 不允许混合内容
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        // 设置App操作交互
        basicJSInterface = BasicJSInterface(this)
        // Exposes the bridge as window.JHAPP to every page loaded in this WebView; off-site links
        // are sent away by judgeOverrideUrlLoading before they load here.
        requireView().findViewById<WebView>(R.id.wvWeb)
            .addJavascriptInterface(basicJSInterface, "JHAPP")

        // 设置webview打开链接为本页面
        requireView().findViewById<WebView>(R.id.wvWeb).webViewClient = object : WebViewClient() {
            // Only the WebResourceRequest overload, available from API 21, is overridden.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // The decision is delegated entirely. judgeOverrideUrlLoading always returns true
                // and loads same-site URLs itself, so the WebView never loads a link directly.
                return judgeOverrideUrlLoading(view, request.url.toString())
            }
        }
        requireView().findViewById<WebView>(R.id.wvWeb).webChromeClient = object :
            WebChromeClient() {

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // The safe call covers a layout without tvTitle. appNativeSetTitle can later
                // overwrite this title.
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = title
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                // Grants geolocation to every requesting origin without asking the user. retain is
                // false, so the grant is not stored and the callback runs again on the next
                // request.
                callback.invoke(origin, true, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            // For Android 5.0
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri?>?>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // 保存回调，选图完成后在onActivityResult中返回结果
                this@WebFragment.filePathCallback = filePathCallback
                // Opens the image gallery for up to 9 images, compressing any image of 100 KB or
                // more. The result comes back through onActivityResult with request code 21.
                PictureSelector.create(this@WebFragment)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(9)
                    .compress(true)
                    .minimumCompressSize(100) // 小于100kb的图片不压缩
                    .forResult(REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5)
                // Returning true tells the WebView that the chooser is handled and that
                // filePathCallback will be answered later.
                return true
            }
        }
    }

    /**
     * 判断链接是否进行重写
     */
    private fun judgeOverrideUrlLoading(webview: WebView, url: String): Boolean {
        // "tel:" links with a number are handled first with a call dialog and consumed.
        if (url.checkCallPhoneUrl()) {
            return true
        }
        try {
            // The route URL's scheme and authority define which URLs count as in-site.
            val site = Uri.parse(Api.ROUTE_URL)
            // The listed app schemes, and any URL whose scheme or host and port differ from
            // Api.ROUTE_URL, are sent to another app through ACTION_VIEW. An https link on the
            // route host stays here; the same path over http, or on another host, leaves.
            if (url.startsWith("weixin://")
                || url.startsWith("alipays://")
                || url.startsWith("mailto:")
                || url.startsWith("tel://")
                || url.startsWith("baiduboxapp://")
                || url.startsWith("baiduboxlite://")
                || url.startsWith("dianping://")
                // 站外或非本站协议的页面交给浏览器打开，不在带原生接口的本页加载
                || Uri.parse(url).let { it.scheme != site.scheme || it.authority != site.authority }
            ) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
                // Consumed, so the WebView neither loads the link nor navigates away.
                return true
            }
        } catch (e: Exception) {
            // Any exception, including ActivityNotFoundException when no app can handle the
            // intent, ends in a toast and the link is consumed.
            ToastUtil.show(R.string.mall_未安装应用)
            return true
        }
        // In-site links are loaded manually in this WebView and remembered in currentUrl.
        webview.loadUrl(url)
        currentUrl = url
        return true
    }

    /**
     * 检查是否为拨打电话方法
     */
    private fun String.checkCallPhoneUrl(): Boolean {
        // True only for a "tel:" string with text after the prefix. "tel:123" opens the call
        // dialog for "123", while a bare "tel:" returns false and falls through to the normal URL
        // handling.
        val goCall = !TextUtils.isEmpty(this) && startsWith("tel:") && length > "tel:".length
        if (goCall) {
            this.substring("tel:".length).also {
                getCallPhoneDialog(requireContext(), it).show()
            }
        }
        return goCall
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // These two results act only on RESULT_OK. A mall payment reloads the current page; a
        // login syncs cookies again and reloads the original page.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_PAY_FOR_MALL -> {
                    requireView().findViewById<WebView>(R.id.wvWeb).reload()
                }
                REQUEST_CODE_LOGIN -> {
                    CookieUtils.synchronizedCookie(originUrl, "")
                    requireView().findViewById<WebView>(R.id.wvWeb).loadUrl(originUrl)
                }
            }
        }// END if
        // The ToPayNewActivity result is handled whatever its result code. If a back URL is
        // present, it is loaded.
        if (REQUEST_CODE_PAY == requestCode) {
            data?.let {
                it.getStringExtra(ToPayNewActivity.BACK_URL)?.let { backUrl ->
                    requireView().findViewById<WebView>(R.id.wvWeb)
                        .loadUrl(backUrl)
                }
            }
        } else if (requestCode == REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5) {
            // No pending callback means there is no WebView chooser to answer.
            if (null == filePathCallback) {
                return
            }
            // Each compressed file path is turned into a content URI through FileProvider so the
            // WebView process can read it; a null result answers the callback with null.
            val obtainMultipleResult = PictureSelector.obtainMultipleResult(data)
            if (obtainMultipleResult != null) {
                filePathCallback?.onReceiveValue(
                    obtainMultipleResult.map {
                        FileProvider.getUriForFile(requireContext(),
                            "com.lexianggo.waimai.fileprovider",
                            File(it.compressPath)
                            )
                    }.toTypedArray())
            } else {
                filePathCallback?.onReceiveValue(null)
            }
            // Cleared after answering, so a later result with code 21 cannot deliver twice to the
            // same callback.
            filePathCallback = null
        }
    }

    /**
     * The four request codes must stay distinct, because onActivityResult routes on them.
     */
    companion object {
        /**
         * 商城支付
         */
        private const val REQUEST_CODE_PAY_FOR_MALL = 18

        /**
         * 跳转登录
         */
        private const val REQUEST_CODE_LOGIN = 19

        /**
         * 支付
         */
        private const val REQUEST_CODE_PAY = 20
        /**
         * Result code for the WebView image chooser.
         */
        private const val REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5 = 21
        /**
         * Key under which newInstance stores the URL and initView reads it back.
         */
        private const val PARAM_URL = "url"

        /**
         * Stores the URL in the arguments Bundle, so a fragment that is recreated finds it again
         * in initView.
         */
        @JvmStatic
        fun newInstance(url: String): Fragment =
            WebFragment().apply {
                arguments = Bundle().apply {
                    putString(PARAM_URL, url)
                }
            }
    }

    /**
     * Configures the top-right area: no buttons hides both views, one button shows its title as a
     * text button, and two or more show the more icon with a popup list.
     */
    override fun configRightButton(rightButtonConfigBeans: List<RightButtonConfigBean>) {
        // The return inside this let exits configRightButton entirely, so the also block runs only
        // for a non-empty list.
        rightButtonConfigBeans.isEmpty().let {
            if (it) {
                requireView().findViewById<TextView>(R.id.tvRightText).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivMore).visibility = View.GONE

                return
            } else {
                // showMore is true for more than one button; for example, 1 gives a text button
                // and 3 gives the popup.
                rightButtonConfigBeans.size > 1
            }
        }.also { showMore ->
            requireView().findViewById<TextView>(R.id.tvRightText).visibility =
                if (showMore) View.GONE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivMore).visibility =
                if (showMore) View.VISIBLE else View.GONE

            if (showMore) {
                initPopupWindow(rightButtonConfigBeans)
            } else {
                // The only item is index 0, which exists because the empty case has already
                // returned.
                val item = rightButtonConfigBeans[0]
                requireView().findViewById<TextView>(R.id.tvRightText).text = item.title
                requireView().findViewById<TextView>(R.id.tvRightText).setOnClickListener {
                    // The parameter type of the named bridge method is looked up and item.params
                    // is parsed into it with Gson. Without a type, the method is invoked with
                    // null.
                    var realParam: Any? = null
                    val paramClass: Type? = basicJSInterface?.getMethodParamType(item.function_name)
                    if (paramClass != null) {
                        realParam = Gson().fromJson(item.params, paramClass)
                    }

                    // Reflection failures (a missing method, an exception thrown inside it, or
                    // denied access) are printed and shown only as a debug toast.
                    try {

                        basicJSInterface?.invokeMethod(item.function_name, realParam)
                    } catch (e: NoSuchMethodException) {
                        e.printStackTrace()
                        ToastUtil.debugShow(R.string.调用本地方法出错)
                    } catch (e: InvocationTargetException) {
                        e.printStackTrace()
                        ToastUtil.debugShow(R.string.调用本地方法出错)
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                        ToastUtil.debugShow(R.string.调用本地方法出错)
                    }
                }
            }

        }
    }

    /**
     * Builds a popup list of the buttons. Selecting one invokes its bridge method the same way as
     * the single text button does, then closes the popup.
     */
    private fun initPopupWindow(rightButtonConfigBeans: List<RightButtonConfigBean>) {
        // Inflated with no parent, because the popup window becomes the view's container.
        val inflate = LayoutInflater.from(context).inflate(R.layout.mall_popup_item_layout, null)
        val rvList = inflate.findViewById<RecyclerView>(R.id.rv_list)
        universalItemAdapter = UniversalItemAdapter(requireContext())
        universalItemAdapter?.setOnItemClickListener(object : BaseListener<RightButtonConfigBean>() {
            override fun onItemClick(position: Int, data: RightButtonConfigBean) {
                var realParam: Any? = null
                val paramClass: Type? = basicJSInterface?.getMethodParamType(data.function_name)
                if (paramClass != null) {
                    realParam = Gson().fromJson(data.params, paramClass)
                }

                try {

                    basicJSInterface?.invokeMethod(data.function_name, realParam)
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                    ToastUtil.debugShow(R.string.调用本地方法出错)
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                    ToastUtil.debugShow(R.string.调用本地方法出错)
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                    ToastUtil.debugShow(R.string.调用本地方法出错)
                }
                // Dismissed after the call whether it succeeded or a reflection error was caught.
                popupWindow?.dismiss()
            }
        })
        rvList.layoutManager = LinearLayoutManager(requireContext())
        rvList.adapter = universalItemAdapter
        universalItemAdapter?.addData(rightButtonConfigBeans)
        // Sized to wrap its list and dismissed by outside touches. It stays non-focusable so the
        // page keeps input focus, and the empty ColorDrawable background lets older platform
        // versions dismiss it on outside touch.
        popupWindow = CompatPopupWindow(inflate, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow?.isTouchable = true
        popupWindow?.isOutsideTouchable = true
        popupWindow?.isFocusable = false
        popupWindow?.setBackgroundDrawable(ColorDrawable())
    }

    /**
     * Builds a share item from the page's data. A missing image falls back to the launcher icon
     * and a missing title to the app name; the description and link are passed as they are.
     */
    override fun appNativeShareInfo(webShareInfoBean: WebShareInfoBean) {
        val mShareItem = ShareItem()
        if (webShareInfoBean.imgUrl != null) {
            mShareItem.setLogo(webShareInfoBean.imgUrl)
        } else {
            mShareItem.setREImageRocs(R.mipmap.ic_launcher)
        }
        if (webShareInfoBean.title != null) {
            mShareItem.setTitle(webShareInfoBean.title)
        } else {
            mShareItem.setTitle(getString(R.string.app_name))
        }

        mShareItem.setDescription(webShareInfoBean.desc)
        mShareItem.setUrl(webShareInfoBean.link)
        val mShareDialog = ShareDialog(context as Activity)
        mShareDialog.setItem(mShareItem)
        mShareDialog.show()
    }

    /**
     * Opens ToPayNewActivity with the amount converted to a Double. With request code 20, its
     * returned back URL is loaded in onActivityResult.
     */
    override fun appNativePayOrderWithInfo(paymentInfoBean: PaymentInfoBean) {
        val intent = Intent(context, ToPayNewActivity::class.java)
        intent.putExtra(ToPayNewActivity.MONEY, paymentInfoBean.amount.toDoubleValue())
        intent.putExtra(ToPayNewActivity.ORDER_ID, paymentInfoBean.order_id)
        intent.putExtra(ToPayNewActivity.BACK_URL, paymentInfoBean.rebackurl)
        intent.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WEBVIEW)
        startActivityForResult(intent, REQUEST_CODE_PAY)
    }

    /**
     * Closes the host Activity unless it is MainActivity.
     */
    override fun appNativeGoBackToNativePage() {
        finishActivity()
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainActivity and delivers
     * the intent with this action to it. The current host is then finished as well.
     */
    override fun appNativeGoBackToHomePage() {
        val intent = Intent(requireContext(), MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.action = "com.android.app.home"
        startActivity(intent)
        finishActivity()
    }

    /**
     * Reloads whatever page is currently shown.
     */
    override fun appNativeReloadWebViewCurrentPage() {
        requireView().findViewById<WebView>(R.id.wvWeb).reload()
    }

    /**
     * Loads the URL directly, without the in-site check used for link clicks.
     */
    override fun appNativeLoadLinkUrl(url: String) {
        requireView().findViewById<WebView>(R.id.wvWeb).loadUrl(url)
    }


    /**
     * The fix arrives asynchronously in onLocationChanged and is passed back to the page.
     */
    override fun appNativeGetLocation() {
        startLocation()
    }

    /**
     * Overrides the title taken from the page's document title.
     */
    override fun appNativeSetTitle(title: String?) {
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * The !! throws a NullPointerException if the page passes no shop info.
     */
    override fun appNativePushToShopYellowPage(shopInfoBean: ShopInfoBean?) {
        val intent = Intent(
            context,
            YellowPageActivity::class.java
        )
        intent.putExtra("shopId", shopInfoBean!!.shop_id)
        startActivity(intent)
    }

    /**
     * Same as the yellow-page jump, but it opens the shop home screen.
     */
    override fun appNativePushToShopHomePage(shopInfoBean: ShopInfoBean?) {
        val intent = Intent(
            context,
            MallShopHomeActivity::class.java
        )
        intent.putExtra("shopId", shopInfoBean!!.shop_id)
        startActivity(intent)
    }

    /**
     * The view model handles payment; its tip and paymentResultUrl observers report the outcome.
     */
    override fun appNativePayByCode(webPaymentJson: WebPaymentJson) {
        webPayViewModel.requestPay(webPaymentJson, requireContext())
    }

    /**
     * Each string is parsed into a Uri and the viewer opens on index 0, the first image.
     */
    override fun appNativePreviewImages(images: MutableList<String?>) {
        ImageWatcherHelper.with(requireActivity(), GlideSimpleLoader()).show(images.map { Uri.parse(it) }, 0)
    }
    /**
     * Routes by true_type: "0" or "1" opens the flash-sale detail, "2" the bargain detail and "3"
     * the group-buy detail. Other values, a null bean or a detached fragment do nothing.
     */
    override fun appNativePushToProductDetail(goodsInfoBean: GoodsInfoBean?) {
        if (goodsInfoBean == null) {
            return
        }
        context?.let {ctx ->
            when (goodsInfoBean.true_type) {
                "0", "1" -> {
                    // 抢购样式详情
                    goodsInfoBean.product_id.let {
                        ctx.startActivity(
                            QiangGouGoodsDetailActivity.buildIntent(
                                ctx,
                                it
                            ))
                    }

                }
                "2" -> {
                    // 砍价
                    goodsInfoBean.product_id.let {
                        ctx.startActivity(
                            BargainGoodsDetailsActivity.buildIntent(
                                ctx,
                                it
                            ))
                    }


                }
                "3" -> {
                    // 拼团
                    goodsInfoBean.product_id.let{
                        ctx.startActivity(
                            PintuanGoodsDetailsActivity.buildIntent(
                                ctx,
                                it
                            ))}

                }
                else -> {

                }
            }
        }
    }

    /**
     * 开始定位
     */
    private fun startLocation() {
        // Creates the client on first use. Each call starts a new request, which onLocationChanged
        // stops after one result.
        if (null == mLocationClient) { //初始化定位
            initLocation()
        }
        if (mLocationClient != null) {
            mLocationClient?.startLocation() // 开始定位
        }
    }

    /**
     * 初始化定位配置信息
     */
    private fun initLocation() { //初始化client
        // The listener must be registered before locating starts, so startLocation only runs after
        // this setup.
        mLocationClient = AMapLocationClient(context)
        val option = AMapLocationClientOption() //声明mLocationOption对象
        //设置定位监听
        if (mLocationClient != null) {
            mLocationClient?.setLocationListener(this)
        }
        // High-accuracy mode with the most recent best fix, and no address lookup, since only
        // coordinates are sent to the page.
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy // 高精度定位

        //设置定位参数
        option.isOnceLocationLatest = true // 获取最近精度最高的一次定位结果
        option.isNeedAddress = false// 不返回地址信息
        if (mLocationClient != null) {
            mLocationClient?.setLocationOption(option)
        }
    }

    /**
     * Location is stopped on every callback, so one request yields at most one fix.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (null != mLocationClient) { //停止定位
            mLocationClient?.stopLocation()
        }
        if (aMapLocation == null) {
            // A null result shows a failure toast. A non-success error code is dropped without
            // telling the page.
            ToastUtil.show(R.string.mall_定位失败)
            return
        }
        if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
            // 定位结果返回给h5
            if (basicJSInterface != null) {
                // Passes longitude first, then latitude, as decimal strings.
                basicJSInterface?.appSetJSLocation(
                    requireView().findViewById(R.id.wvWeb),
                    aMapLocation.longitude.toString(),
                    aMapLocation.latitude.toString()
                )
            }
        }
    }

    /**
     * Null until initWebView runs, so the safe calls on it do nothing before then.
     */
    private var basicJSInterface: BasicJSInterface? = null

    /**
     * 跳转登录，登录成功后重新加载页面
     */
    override fun appNativeLoginApp() {
        // With request code 19, a successful login syncs cookies again and reloads originUrl.
        startActivityForResult(Intent(context, LoginActivity::class.java), REQUEST_CODE_LOGIN)
    }

    /**
     * Dispatches on order_function: "pay", "share", "confirm" and "show_code" are handled, while
     * an empty or unknown name does nothing.
     */
    override fun mallOrderOperation(nativOrderMethodBean: NativOrderMethodBean) {
        if (TextUtils.isEmpty(nativOrderMethodBean.order_function)) {
            return
        }
        val params = nativOrderMethodBean.params
        when (nativOrderMethodBean.order_function) {
            "pay" ->{
                // 支付相关
                val stampA = Utils.parseLong(params.order_end_time)
                // Both stamps are parsed with Utils.parseLong.
                val stampB = Utils.parseLong(params.order_create_time)
                // The two values are added and the sum is multiplied by 1000. For example, 1800
                // and 1600000000 give 1600001800000.
                val orderEndTime = (stampA + stampB) * 1000
                startActivityForResult(
                    MallPayActivity.buildIntent(
                        requireContext(), params.order_id, Utils.parseDouble(params.order_amount),
                        orderEndTime
                    ), REQUEST_CODE_PAY_FOR_MALL
                )
            }
            "share" -> {
                // 分享链接
                if ("cut" == params.from) {
                    // 砍价相关
                    orderOperatorViewModel.getCutShareInfo(requireContext(), params.log_id)
                } else {
                    // 拼团相关
                    orderOperatorViewModel.getPintuanInfo(requireContext(), params.order_id)
                }

            }
            "confirm" -> {
                // 确认下单
                params?.let {
                    // 未登录
                    if (TextUtils.isEmpty(Api.TOKEN)) {
                        // Without a token, this login is started without a request code, so the
                        // page is not reloaded afterwards.
                        startActivity(Intent(context, LoginActivity::class.java))
                    } else {
                        // Opens order submission for the chosen product, stock and quantity, then
                        // finishes the host, which does nothing when the host is MainActivity.
                        startActivity(
                            OrderSubmitActivity.buildIntent(
                                requireContext(),
                                it.product_id,
                                it.stock_id,
                                it.number.toIntValue(),
                                it.solebuy,
                                null,
                                null,
                                Int.MAX_VALUE
                            )
                        )
                        finishActivity()
                    }
                }
            }
            "show_code" -> {
                // 提货码
                params?.let {
                    // pick_end_time is multiplied by 1000; for example, 1700000000 becomes
                    // 1700000000000. The last argument is true only when order_status is exactly
                    // "8".
                    val pickCodeInfo = PickCodeInfo(
                        it.shop_title,
                        it.number.toIntValue(),
                        it.stock_name,
                        it.pick_end_time.toLongValue() * 1000,
                        it.pick_code,
                        "8" == it.order_status)
                    showPickCodeDialog(pickCodeInfo)
                }
            }
            else -> {

            }
        }// END WHEN ORDER FUNCTION

    }
    private fun finishActivity() {
        // MainActivity is never finished from here, so a tab-hosted page stays open; any other
        // Activity host is finished.
        if (context is Activity && context !is MainActivity) {
            (context as Activity).finish()
        }
    }
    private fun showPickCodeDialog(data: PickCodeInfo) {
        // Shows the pickup code dialog for the data built in mallOrderOperation.
        PickCodeDialog(requireContext(), data).show()
    }

}
