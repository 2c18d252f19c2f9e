/*
 * Drives appNativePayByCode through the web container's bridge on member/pay.html and checks what
 * the native side shows or loads. Each pay call posts a JSON request with a source, its id field,
 * a code and done.html as rebackurl, then waits for the progress dialog to close so that the reply
 * has been handled. Results are read from the latest toast and from the WebView's last loaded URL.
 * A Weixin success is simulated by posting a RefreshEvent on the default EventBus.
 */
package com.dorronor.mall.viewmodel

import android.app.Activity
import com.dorronor.common.model.RefreshEvent
import com.dorronor.common.utils.Api
import com.dorronor.mall.fragment.callBridge
import com.dorronor.mall.fragment.openWeb
import com.dorronor.mall.fragment.web
import com.dorronor.test.Backend
import com.dorronor.test.waitFor
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Pay by code as a page asks for it: appNativePayByCode through the bridge of the web container. */
@RunWith(RobolectricTestRunner::class)
class WebPayViewModelTest {
    private lateinit var page: Activity
    private lateinit var pageUrl: String
    private lateinit var done: String
    /**
     * Read on each access, so it follows page after the page is reopened.
     */
    private val loaded get() = shadowOf(page.web).lastLoadedUrl

    @Before
    fun setUp() {
        Backend.use("token-gold-1")
        pageUrl = Api.ROUTE_URL + "member/pay.html"
        done = Api.ROUTE_URL + "member/done.html"
        page = openWeb(pageUrl)
    }

    /** The page pays [id] of [from] with [code]; returns once the request has ended. */
    private fun pay(from: String, field: String, id: String, code: String = "6225") {
        page.callBridge("""{"function_name":"appNativePayByCode",
            "params":{"from":"$from","code":"$code","$field":"$id","rebackurl":"$done"}}""")
        // This is taken right after the bridge call, so the progress dialog must already be
        // showing by then. Waiting for it to close lets the assertions see the finished reply.
        val progress = ShadowDialog.getLatestDialog()
        waitFor { !progress.isShowing }
    }

    @Test
    fun packageAndCardPostTheirFieldsAndErrorRepliesShowTheirText() {
        pay("hbPackage", "package_id", "9")
        assertEquals("红包套餐不存在", ShadowToast.getTextOfLatestToast())
        pay("card", "card_id", "9")
        assertEquals("配送卡不存在", ShadowToast.getTextOfLatestToast())
        pay("card", "card_id", "1", code = "")
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast())
        // An unknown source is refused by the app itself: nothing listens where a request would go.
        Backend.offline { pay("coupon", "card_id", "1") }
        assertEquals("参数错误！", ShadowToast.getTextOfLatestToast())
        // None of the four requests, whether failed or refused, loaded the rebackurl.
        assertEquals(pageUrl, loaded)
    }

    @Test
    fun resultUrlLoadsWhenNothingIsToPayOrWeixinPaidButNotWhenBillingAnswersUnpaid() {
        pay("hbPackage", "package_id", "1")
        pay("card", "card_id", "2")
        // Neither of these replies raises a toast or loads done.html. Only the event posted next
        // does.
        assertEquals(0, ShadowToast.shownToastCount())
        assertEquals(pageUrl, loaded)
        EventBus.getDefault().post(RefreshEvent("weixin_pay_success"))
        assertEquals(done, loaded)

        // A fresh page, so the check below passes only if this third reply itself loads done.html.
        page = openWeb(pageUrl)
        pay("hbPackage", "package_id", "3")
        assertEquals(done, loaded)
    }
}
