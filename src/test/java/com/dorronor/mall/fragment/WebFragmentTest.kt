/*
 * Tests the in-app web container that WebActivity and WebViewActivity host. openWeb builds a
 * WebActivity through its own intent builder, and callBridge hands JSON to the object registered
 * as the page's JHAPP JavaScript interface. The tests drive the WebView's recorded clients
 * directly through Robolectric shadows: the chrome client for titles and file choosing, and the
 * web client for link handling. They then check the URL loaded, the cookie set, the intents
 * started and the dialogs shown.
 */
package com.dorronor.mall.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.SnackUtils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.web.BasicJSInterface
import com.dorronor.test.Backend
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Random
import javax.imageio.ImageIO

/** Opens [url] in the web container as a link does (WebActivity hosting WebFragment). */
fun openWeb(url: String): WebActivity = Robolectric.buildActivity(WebActivity::class.java,
        WebActivity.buildIntent(RuntimeEnvironment.getApplication(), url)).setup().get()

/**
 * Looked up on each access, so it follows whichever activity it is called on.
 */
val Activity.web: WebView get() = findViewById(R.id.wvWeb)

/** Sends [json] to the bridge as the page's script does, then runs the main looper. */
fun Activity.callBridge(json: String) {
    (shadowOf(web).getJavascriptInterface("JHAPP") as BasicJSInterface).appNativeMethod(json)
    // Runs the main-looper tasks the bridge call posted, so its effects are visible on return.
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class WebFragmentTest {
    @Before
    fun setUp() {
        Backend.use()
    }

    @Test
    fun pageResolvesUrlSetsCookieShowsTitleAndGoesBackOrCloses() {
        // The token set here is expected back as a KT-TOKEN cookie on the resolved URL.
        Api.TOKEN = "token-gold-1"
        val url = Api.ROUTE_URL + "mall/page.html"
        // A site-relative path is resolved against Api.ROUTE_URL before loading.
        var activity: Activity = openWeb("/mall/page.html")
        val web = activity.web
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals("KT-TOKEN=token-gold-1", CookieManager.getInstance().getCookie(url))
        shadowOf(web).webChromeClient.onReceivedTitle(web, "活动页")
        assertEquals("活动页", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        shadowOf(web).setCanGoBack(true)
        activity.findViewById<View>(R.id.ivBack).performClick()
        // With history present, back asks the page to go back through jsGobackBeforePage and
        // leaves the activity open; without history, back finishes the activity.
        assertEquals("javascript:jsGobackBeforePage()", shadowOf(web).lastEvaluatedJavascript)
        assertFalse(activity.isFinishing)
        shadowOf(web).setCanGoBack(false)
        activity.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(activity.isFinishing)

        // With the token cleared, the second container loads the same URL and no cookie is written
        // for it.
        Api.TOKEN = ""
        activity = Robolectric.buildActivity(WebViewActivity::class.java,
                Intent().putExtra(WebViewActivity.URL, url)).setup().get()
        assertEquals(url, shadowOf(activity.web).lastLoadedUrl)
        assertNull(CookieManager.getInstance().getCookie(url))
        activity.findViewById<View>(R.id.ivClose).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun linksDialLeaveByAppSchemeOrLoadInPlace() {
        val activity = openWeb(Api.ROUTE_URL + "a.html")
        val web = activity.web
        // Feeds the web client a main-frame GET with a user gesture; the returned Boolean says
        // whether the client took over the link.
        fun open(url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // A tel link is taken over and shows a dialog whose message is the number.
        assertTrue(open("tel:10086"))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals("10086", shadowOf(dialog).message.toString())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        // app schemes, mail, and pages off the app's own site leave for another app
        for (link in listOf("weixin://wap/pay?x=1", "alipays://platformapi/startapp", "mailto:kf@example.com", "http://example.com/a.html")) {
            assertTrue(open(link))
            val started = app.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(link, started.dataString)
        }
        // A page on Api.ROUTE_URL is also taken over, but it is loaded in the same WebView and
        // starts no other activity.
        assertTrue(open(Api.ROUTE_URL + "b.html"))
        assertEquals(Api.ROUTE_URL + "b.html", shadowOf(web).lastLoadedUrl)
        assertNull(app.nextStartedActivity)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun fileChooserGivesPickedImagesAsContentUrisOrNull() {
        val activity = openWeb(Api.ROUTE_URL + "a.html")
        val web = activity.web
        // Starts as an empty array rather than null, so the final assertNull proves the callback
        // was actually given null.
        var received: Array<Uri?>? = emptyArray()
        fun choose(): Intent {
            // Each call opens the chooser and returns the intent it started for a result, so the
            // test can answer it.
            assertTrue(shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { received = it }, null))
            return shadowOf(activity).nextStartedActivityForResult.intent
        }
        val picked = Uri.parse("content://media/external/images/media/7")
        // The picked item is three bytes, so its copy in the cache directory keeps all 3.
        shadowOf(activity.contentResolver).registerInputStream(picked, byteArrayOf(1, 2, 3).inputStream())
        var pick = choose()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("image/*", pick.type)
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        val uri = received!!.single()!!
        assertEquals("content", uri.scheme)
        // The callback gets a content URI from the app's file provider, not the picked URI itself.
        assertEquals("com.lexianggo.waimai.fileprovider", uri.authority)
        assertEquals(3L, java.io.File(activity.cacheDir, uri.lastPathSegment!!).length())
        // A picture over 100 KB comes back re-encoded, smaller, with the run command's native graphics.
        val image = BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).apply { val r = Random(1); for (x in 0 until 400) for (y in 0 until 400) setRGB(x, y, r.nextInt()) }
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        val large = Uri.parse("content://media/external/images/media/8")
        shadowOf(activity.contentResolver).registerInputStream(large, png.inputStream())
        shadowOf(activity).receiveResult(choose(), Activity.RESULT_OK, Intent().setData(large))
        // The cached copy must be non-empty and smaller than the PNG that was picked.
        assertTrue(java.io.File(activity.cacheDir, received!!.single()!!.lastPathSegment!!).length() in 1 until png.size)

        pick = choose()
        // A cancelled pick hands the callback null.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null)
        assertNull(received)
    }

    @Test
    fun toastGoesThroughMainThreadReusingOneAndSnackHidesKeyboard() {
        val activity = openWeb(Api.ROUTE_URL + "a.html")
        // A show from a background thread is posted to the main thread, so no toast exists until
        // the looper runs.
        Thread { ToastUtil.show("后台提示") }.apply { start() }.join()
        assertEquals(0, ShadowToast.shownToastCount())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("后台提示", ShadowToast.getTextOfLatestToast())
        val toast = ShadowToast.getLatestToast()
        ToastUtil.show("主线程提示")
        // A second show reuses the same Toast and only changes its text.
        assertSame(toast, ShadowToast.getLatestToast())
        assertEquals("主线程提示", ShadowToast.getTextOfLatestToast())

        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)
        val field = EditText(activity).also { content.addView(it) }
        val imm = activity.getSystemService(InputMethodManager::class.java)
        imm.showSoftInput(field, 0)
        // The snackbar hides the soft keyboard at once, before the looper runs, while its text
        // appears only after idling.
        SnackUtils.show(content, "已保存", field)
        assertFalse(shadowOf(imm).isSoftInputVisible)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已保存", content.findViewById<TextView>(R.id.snackbar_text).text.toString())
    }
}
