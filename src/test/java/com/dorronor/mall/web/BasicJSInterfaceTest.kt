/*
 * Exercises the web container's JavaScript bridge by sending JSON of the form {function_name,
 * params} through callBridge on a page opened by openWeb. It then checks the native effect:
 * started intents, dialogs, popups, toasts, title text, and the URLs or JavaScript the WebView
 * received. setUp signs out through Backend.use with an empty token and opens mall/page.html, so
 * every test starts with a fresh page and no token. Calls that need the backend, such as order
 * shares and login, are followed by waitFor, which idles the main looper until the reply has been
 * applied.
 */
package com.dorronor.mall.web

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.dorronor.common.utils.Api
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.MallPayActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.OrderSubmitActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.activity.YellowPageActivity
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.fragment.WebFragment
import com.dorronor.mall.fragment.callBridge
import com.dorronor.mall.fragment.openWeb
import com.dorronor.mall.fragment.web
import com.dorronor.shequ.activity.LoginActivity
import com.dorronor.test.Backend
import com.dorronor.test.waitFor
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.activity.ToPayNewActivity
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.model.ShareItem
import com.github.ielse.imagewatcher.ImageWatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class BasicJSInterfaceTest {
    /**
     * A getter, so the shadow is looked up on each use and reflects the current application.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private lateinit var page: Activity
    private lateinit var url: String

    @Before
    fun setUp() {
        Backend.use()
        url = Api.ROUTE_URL + "mall/page.html"
        page = openWeb(url)
    }

    /**
     * params is pasted into the JSON as raw text, so it must already be a valid JSON literal. A
     * plain string needs its own quotes, as in the appNativeSetTitle call below, and the default
     * sends a JSON null.
     */
    private fun call(function: String, params: String = "null") =
            page.callBridge("""{"function_name":"$function","params":$params}""")

    /**
     * Each call takes the next intent from the shadow's queue of started activities, so successive
     * calls check starts in the order they happened.
     */
    private fun started(cls: KClass<*>): Intent =
            app.nextStartedActivity.also { assertEquals(cls.java.name, it.component!!.className) }

    /**
     * Fails with a NullPointerException when the view is null or lacks the id, which makes a
     * missing view show up as a test error.
     */
    private fun text(view: View?, id: Int) = view!!.findViewById<TextView>(id).text.toString()

    @Test
    fun rightButtonsCallTheirFunctionFromTextButtonOrPopupList() {
        // A single configured button appears as the text button. Clicking it runs the configured
        // function with its params, here appNativeSetTitle.
        call("appConfigNativeNavigationBarButton", """[{"title":"改名","function_name":"appNativeSetTitle","params":"新标题"}]""")
        val button = page.findViewById<TextView>(R.id.tvRightText)
        assertEquals("改名", button.text.toString())
        button.performClick()
        assertEquals("新标题", text(page.window.decorView, R.id.tvTitle))

        // With two buttons the text button is hidden and the more icon shows instead. Its popup
        // lists one entry per button.
        call("appConfigNativeNavigationBarButton", """[{"title":"看看","function_name":"appNativeLoadLinkUrl",
            "params":{"url":"${Api.ROUTE_URL}b.html"}},{"title":"刷新","function_name":"appNativeReloadWebViewCurrentPage"}]""")
        assertEquals(View.GONE, button.visibility)
        page.findViewById<View>(R.id.ivMore).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        val popup = app.latestPopupWindow
        assertTrue(popup.isShowing)
        val list = popup.contentView.findViewById<RecyclerView>(R.id.rv_list)
        // The RecyclerView inside the popup is measured and laid out by hand so its rows get
        // created. A height spec of 0 is UNSPECIFIED, which lets the list take its full height at
        // a fixed width of 600.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 600, list.measuredHeight)
        assertEquals(2, list.childCount)
        // The first row runs appNativeLoadLinkUrl with its url, and choosing a row also closes the
        // popup.
        list.getChildAt(0).performClick()
        assertEquals(Api.ROUTE_URL + "b.html", shadowOf(page.web).lastLoadedUrl)
        assertFalse(popup.isShowing)
    }

    @Test
    fun shareShowsItemWithDefaultsAndPayOrderLoadsBackUrl() {
        // Reads the private item field of the latest ShareDialog by reflection, after checking
        // that the dialog is showing.
        fun shared(): ShareItem {
            val dialog = ShadowDialog.getLatestDialog() as ShareDialog
            assertTrue(dialog.isShowing)
            return ShareDialog::class.java.getDeclaredField("item").apply { isAccessible = true }.get(dialog) as ShareItem
        }
        call("appNativeShareInfo", """{"title":"好物","imgUrl":"http://127.0.0.1/p.png","desc":"d","link":"http://127.0.0.1/s"}""")
        var item = shared()
        assertEquals("好物|http://127.0.0.1/p.png|d|http://127.0.0.1/s", "${item.title}|${item.logo}|${item.description}|${item.url}")
        // With only a link given, the shown title falls back to the app name and the image falls
        // back to the launcher icon resource.
        call("appNativeShareInfo", """{"link":"http://127.0.0.1/s"}""")
        item = shared()
        assertEquals(page.getString(R.string.app_name), text(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tvShareTitle))
        assertEquals(R.mipmap.ic_launcher, item.getREImageRocs())

        val back = Api.ROUTE_URL + "order/done.html"
        // The amount string "12.50" arrives as the double 12.5. The pay screen is started for a
        // result, and FROM marks it as coming from the web view.
        call("appNativePayOrderWithInfo", """{"amount":"12.50","order_id":"88","rebackurl":"$back"}""")
        val pay = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(ToPayNewActivity::class.java.name, pay.component!!.className)
        assertEquals(12.5, pay.getDoubleExtra(ToPayNewActivity.MONEY, 0.0), 0.0)
        assertEquals("88|$back|${ToPayNewActivity.TO_WEBVIEW}", pay.getStringExtra(ToPayNewActivity.ORDER_ID) + "|" +
                pay.getStringExtra(ToPayNewActivity.BACK_URL) + "|" + pay.getStringExtra(ToPayNewActivity.FROM))
        // An OK result carrying BACK_URL makes the page load that URL.
        shadowOf(page).receiveResult(pay, Activity.RESULT_OK, Intent().putExtra(ToPayNewActivity.BACK_URL, back))
        assertEquals(back, shadowOf(page.web).lastLoadedUrl)
    }

    @Test
    fun loadReloadBackHomeAndBackToNative() {
        call("appNativeLoadLinkUrl", """{"url":"${Api.ROUTE_URL}b.html"}""")
        assertEquals(Api.ROUTE_URL + "b.html", shadowOf(page.web).lastLoadedUrl)
        call("appNativeReloadWebViewCurrentPage")
        // reloadInvocations counts reload calls on the shadow WebView, and this page has had
        // exactly one.
        assertEquals(1, shadowOf(page.web).reloadInvocations)
        // Going home starts MainActivity with the com.android.app.home action and CLEAR_TOP, then
        // finishes the page. MainActivityTest checks that this action brings the home tab back.
        call("appNativeGoBackToHomePage")
        val home = started(MainActivity::class)
        assertEquals("com.android.app.home", home.action)
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(page.isFinishing)
        // The previous page is finishing, so a new one is opened for the next call.
        page = openWeb(url)
        call("appNativeGoBackToNativePage")
        assertTrue(page.isFinishing)
    }

    @Test
    fun locationGoesToPageAsLongitudeLatitudeOrFailureToast() {
        call("appNativeGetLocation")
        // Casting to FragmentActivity assumes openWeb hosts exactly one WebFragment. single()
        // fails if there are none or more than one.
        val fragment = (page as android.support.v4.app.FragmentActivity).supportFragmentManager.fragments.single() as WebFragment
        fragment.onLocationChanged(AMapLocation("gps").apply {
            latitude = 30.25
            longitude = 120.16
            errorCode = AMapLocation.LOCATION_SUCCESS
        })
        // Longitude comes first in the JavaScript call: a location at latitude 30.25 and longitude
        // 120.16 becomes appSetJSLocation(120.16,30.25).
        assertEquals("javascript:appSetJSLocation(120.16,30.25)", shadowOf(page.web).lastEvaluatedJavascript)
        // A null location gives a failure toast instead of a JavaScript call.
        fragment.onLocationChanged(null)
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun productDetailByTrueTypeAndShopPages() {
        // true_type picks the detail screen: 0 and 1 both open QiangGouGoodsDetailActivity, 2
        // opens the bargain screen and 3 opens the pintuan screen. product_id is passed on
        // unchanged, so type 2 yields productId "1002".
        val kinds = listOf("0" to QiangGouGoodsDetailActivity::class, "1" to QiangGouGoodsDetailActivity::class,
                "2" to BargainGoodsDetailsActivity::class, "3" to PintuanGoodsDetailsActivity::class)
        for ((type, cls) in kinds) {
            call("appNativePushToProductDetail", """{"true_type":"$type","product_id":"100$type"}""")
            assertEquals("100$type", started(cls).getStringExtra("productId"))
        }
        call("appNativePushToProductDetail", """{"true_type":"9","product_id":"1009"}""")
        // A true_type outside 0 to 3 starts nothing, so the queue is empty.
        assertNull(app.nextStartedActivity)
        call("appNativePushToShopHomePage", """{"shop_id":"11"}""")
        assertEquals("11", started(MallShopHomeActivity::class).getStringExtra("shopId"))
        call("appNativePushToShopYellowPage", """{"shop_id":"12"}""")
        assertEquals("12", started(YellowPageActivity::class).getStringExtra("shopId"))
    }

    @Test
    fun orderActionsPayShareShowCodeAndConfirm() {
        fun order(function: String, params: String) =
                call("appNativeOrderAction", """{"order_function":"$function","params":$params}""")
        // The end time is the creation time plus order_end_time, converted to milliseconds:
        // (1700000000 + 900) × 1000 = 1700000900000. The amount "25.80" becomes 25.8.
        order("pay", """{"order_id":"71","order_amount":"25.80","order_create_time":"1700000000","order_end_time":"900"}""")
        val pay = started(MallPayActivity::class)
        assertEquals("71", pay.getStringExtra("orderId"))
        assertEquals(25.8, pay.getDoubleExtra("amount", 0.0), 0.0)
        assertEquals(1700000900000L, pay.getLongExtra("orderEndTime", 0))

        // Holds the last share dialog so that the wait below accepts only a new one, not the
        // dialog from the previous share that is still showing.
        var card: ActivityDetailDialog? = null
        for ((params, title) in listOf("""{"from":"cut","log_id":"501"}""" to "榴莲礼盒",
                """{"from":"pintuan","order_id":"601"}""" to "果切拼盘")) {
            // A cut share is looked up by log_id and a pintuan share by order_id. Each loads from
            // the backend before its ActivityDetailDialog shows the goods name.
            order("share", params)
            waitFor { ShadowDialog.getLatestDialog().let { it is ActivityDetailDialog && it !== card && it.isShowing } }
            card = ShadowDialog.getLatestDialog() as ActivityDetailDialog
            assertEquals(title, text(card.window!!.decorView, R.id.tv_goods_name))
        }
        // An unknown log_id shows the reply's error text as a toast instead of a dialog.
        order("share", """{"from":"cut","log_id":"999"}""")
        waitFor { ShadowToast.getTextOfLatestToast() == "砍价记录不存在" }

        // show_code opens a PickCodeDialog with pick_code, and tvPickUsed is visible for this
        // order_status.
        order("show_code", """{"shop_title":"鲜果店","number":"2","stock_name":"大份","pick_end_time":"1700000000",
            "pick_code":"8866","order_status":"8"}""")
        val code = ShadowDialog.getLatestDialog() as PickCodeDialog
        assertEquals("8866", text(code.window!!.decorView, R.id.tvPickCode))
        assertEquals(View.VISIBLE, code.findViewById<View>(R.id.tvPickUsed).visibility)

        val confirm = """{"product_id":"1001","stock_id":"5","number":"2","solebuy":"0"}"""
        // setUp left the token empty, so confirm sends the user to LoginActivity and leaves the
        // page open.
        order("confirm", confirm)
        started(LoginActivity::class)
        assertFalse(page.isFinishing)
        // Setting the token directly is enough for confirm to treat the user as signed in.
        Api.TOKEN = "token-gold-1"
        order("confirm", confirm)
        val submit = started(OrderSubmitActivity::class)
        // number arrives as the string "2" and is passed on as the int 2. Going to order
        // submission also finishes the page.
        assertEquals("1001|5|2", "${submit.getStringExtra("productId")}|${submit.getStringExtra("stockId")}|${submit.getIntExtra("number", 0)}")
        assertTrue(page.isFinishing)
    }

    @Test
    fun loginThenPageReloadsWithCookie() {
        call("appNativeLoadLinkUrl", """{"url":"${Api.ROUTE_URL}b.html"}""")
        call("appNativeLoginApp")
        // The login screen is started for a result. Below, a real LoginActivity is built from that
        // intent and its result is fed back to the page.
        val request = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, request.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, request).setup().get()
        login.findViewById<EditText>(R.id.etLoginMobile).setText("13800000001")
        login.findViewById<View>(R.id.btnLogin).performClick()
        waitFor { login.isFinishing }
        shadowOf(page).receiveResult(request, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        // After login the page loads the URL it was opened with, not b.html, which was loaded
        // later. It also sets the KT-TOKEN cookie to the token the login stored.
        assertEquals(url, shadowOf(page.web).lastLoadedUrl)
        assertEquals("KT-TOKEN=token-gold-1", CookieManager.getInstance().getCookie(url))
    }

    @Test
    fun setTitlePreviewImagesAndDebugToastForMissingOrUnknownFunction() {
        call("appNativeSetTitle", "\"我的订单\"")
        assertEquals("我的订单", text(page.window.decorView, R.id.tvTitle))

        // The preview adds an ImageWatcher as the last child of the content view, with one pager
        // page per URL.
        call("appNativePreviewImages", """["http://127.0.0.1/1.png","http://127.0.0.1/2.png"]""")
        val content = page.findViewById<ViewGroup>(android.R.id.content)
        val watcher = content.getChildAt(content.childCount - 1) as ImageWatcher
        assertEquals(2, (watcher.getChildAt(0) as ViewPager).adapter!!.count)

        // Unknown functions stay silent until the application is flagged debuggable. After that
        // they show an error toast.
        call("appNoSuchFunction")
        assertEquals(0, ShadowToast.shownToastCount())
        RuntimeEnvironment.getApplication().applicationInfo.apply { flags = flags or ApplicationInfo.FLAG_DEBUGGABLE }
        call("appNoSuchFunction")
        assertEquals("调用本地方法出错", ShadowToast.getTextOfLatestToast())
        // A request with no function_name gets its own toast. This call runs with the debuggable
        // flag set above still in place.
        page.callBridge("""{"params":{}}""")
        assertEquals("方法名参数为null", ShadowToast.getTextOfLatestToast())
    }
}
