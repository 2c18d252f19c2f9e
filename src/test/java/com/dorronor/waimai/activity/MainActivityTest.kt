/*
 * Runs MainActivity through a Robolectric controller and checks its tabs, the mine page and how it
 * reacts to login, refreshes and teardown. Tabs are fragments found by their tags "home" and
 * "mine". openMine clicks the mine tab and returns that fragment's view, and the test reads text,
 * visibility and list sizes from it. Every test calls Backend.use to choose a token before the
 * activity is first touched, then uses waitFor until the backend's replies show up in the views.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dorronor.common.utils.Api
import com.dorronor.shequ.activity.LoginActivity
import com.dorronor.test.Backend
import com.dorronor.test.waitFor
import com.dorronor.waimai.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the activity is created only on first use. This happens after each test's
     * Backend.use has pointed the app at the backend and set the token.
     */
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java).setup() }
    private val main get() = controller.get()
    /**
     * Fails at once if no fragment has that tag.
     */
    private fun tab(tag: String) = main.supportFragmentManager.findFragmentByTag(tag)!!

    private fun openMine(): View {
        main.findViewById<View>(R.id.tvTabMine).performClick()
        return tab("mine").view!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility
    private fun View.items(id: Int) = findViewById<RecyclerView>(id).adapter!!.itemCount

    /** A finger pulling the page down by 400 px, as a pull-to-refresh. */
    private fun pull(view: View) {
        // All four events share one down time and move the finger from y=10 to y=410. Each event
        // goes to the given view's dispatchTouchEvent.
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 410f,
                MotionEvent.ACTION_MOVE to 410f, MotionEvent.ACTION_UP to 410f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, y, 0))
        }
    }

    @Test
    fun homeTabShowsMicroPageModulesInOrderAndComesBackFromMine() {
        Backend.use()
        val home = tab("home").view!!
        val modules = home.findViewById<ViewGroup>(R.id.llModule)
        waitFor { modules.childCount > 0 }
        val kinds = listOf(R.id.lyBanner to "banner", R.id.vpCategory to "cate", R.id.iv_title to "activity",
                R.id.rvRushBuy to "qiang", R.id.rvGroupBuy to "pintuan", R.id.rvBargain to "cut", R.id.rvRecommend to "tuijian",
                R.id.llShopCategory to "shop", R.id.llGoodsCategory to "product")
        // Each module is named by the first kind whose view id it contains, so the order of kinds
        // decides the name when a module holds more than one of those ids.
        val order = (0 until modules.childCount).map { i -> kinds.first { modules.getChildAt(i).findViewById<View>(it.first) != null }.second }
        // Expected order: one banner, two category pagers, five activity blocks, then one each of
        // rush buy, group buy, bargain, recommend, shop and product.
        assertEquals(listOf("banner", "cate", "cate") + List(5) { "activity" } +
                listOf("qiang", "pintuan", "cut", "tuijian", "shop", "product"), order)
        assertEquals("首页", home.text(R.id.tvPageTitle))
        assertEquals("搜索商品", home.text(R.id.tvTitle))

        openMine()
        assertTrue(tab("home").isHidden)
        // A plain intent leaves the mine tab in front. Only the com.android.app.home action, which
        // the web bridge sends when going home, shows the home tab again.
        controller.newIntent(Intent(app, MainActivity::class.java))
        assertTrue(tab("home").isHidden)
        controller.newIntent(Intent(app, MainActivity::class.java).setAction("com.android.app.home"))
        assertFalse(tab("home").isHidden)
        assertTrue(tab("mine").isHidden)
        openMine()
        // selectHomePage also marks the home tab button as selected.
        main.selectHomePage()
        assertFalse(tab("home").isHidden)
        assertTrue(main.findViewById<View>(R.id.tvTabHome).isSelected)
    }

    @Test
    fun guestSignsInThroughLoginAndSeesTheirMinePage() {
        Backend.use()
        val mine = openMine()
        // Four function icons show the guest's mine page has loaded, and its fields then hold the
        // signed-out texts and zero counts.
        waitFor { mine.findViewById<ViewGroup>(R.id.llFunctions).childCount == 4 }
        assertEquals(listOf("立即登录", "登录后享受更多会员权益", "0", "0", "0"),
                listOf(R.id.tvName, R.id.tvPhone, R.id.tvBalance, R.id.tvRedPacket, R.id.tvCoupons).map { mine.text(it) })

        // A guest tapping the balance is sent to LoginActivity.
        mine.findViewById<View>(R.id.llBalance).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        // Main is paused and stopped now, so that the restart and resume later trigger the mine
        // page's reload with the new token.
        controller.pause().stop()
        val login = Robolectric.buildActivity(LoginActivity::class.java, started).setup().get()
        fun signIn(mobile: String) {
            login.findViewById<EditText>(R.id.etLoginMobile).setText(mobile)
            login.findViewById<View>(R.id.btnLogin).performClick()
        }
        // A blank number is rejected with a toast before any request. An unknown number gets the
        // server's reply as a toast and keeps the login screen open.
        signIn(" ")
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast())
        signIn("13900000000")
        waitFor { ShadowToast.getTextOfLatestToast() == "该手机号未注册" }
        assertFalse(login.isFinishing)
        signIn("13800000001")
        waitFor { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // A successful login ends with RESULT_OK and stores the returned token in Api.TOKEN.
        assertEquals("token-gold-1", Api.TOKEN)

        controller.restart().resume()
        // The gold member's page shows the integral block and hides the phone line.
        waitFor { mine.text(R.id.tvName) == "金币会员" && mine.shown(R.id.llIntegral) == View.VISIBLE }
        assertEquals(listOf("88.50", "3", "2", "320"),
                listOf(R.id.tvBalance, R.id.tvRedPacket, R.id.tvCoupons, R.id.tvGold).map { mine.text(it) })
        assertEquals(View.GONE, mine.shown(R.id.tvPhone))
        val icons = mine.findViewById<ViewGroup>(R.id.llFunctions)
        assertEquals(listOf("我的订单", "收货地址", "我的收藏", "消息中心"), (0 until 4).map { icons.getChildAt(it).text(R.id.tvLabel) })
        assertEquals(2, mine.items(R.id.rvFunction1))
        assertEquals(3, mine.items(R.id.rvFunction2))
    }

    @Test
    fun pullToRefreshReloadsProfileAndModeAndEnds() {
        Backend.use("token-gold-1")
        lateinit var mine: View
        // Offline, an entry opens without the profile and a failed pull ends its spinner.
        Backend.offline {
            mine = openMine()
            mine.findViewById<View>(R.id.llCoupons).performClick()
            pull(mine.findViewById(R.id.srlMain))
        }
        // The coupons entry starts WebViewActivity even though no profile was loaded.
        assertEquals(WebViewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        pull(mine.findViewById(R.id.srlMain))
        waitFor { mine.text(R.id.tvName) == "金币会员" && mine.shown(R.id.llIntegral) == View.VISIBLE }
        assertEquals("积分1200>", mine.text(R.id.tvIntegral))
        assertEquals(View.VISIBLE, mine.shown(R.id.tvIntegral))
        // In gold mode the points block is INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        assertEquals(View.INVISIBLE, mine.shown(R.id.llJiFen))

        // The member on the server changes; a pull shows the other one, in points mode.
        Api.TOKEN = "token-points-2"
        pull(mine.findViewById(R.id.srlMain))
        waitFor { mine.text(R.id.tvName) == "积分会员" && mine.shown(R.id.llJiFen) == View.VISIBLE }
        // In points mode the phone line is shown, the integral text is GONE and the integral block
        // is INVISIBLE.
        assertEquals("13800000002", mine.text(R.id.tvPhone))
        assertEquals(View.VISIBLE, mine.shown(R.id.tvPhone))
        assertEquals("560", mine.text(R.id.tvJiFen))
        assertEquals(View.GONE, mine.shown(R.id.tvIntegral))
        assertEquals(View.INVISIBLE, mine.shown(R.id.llIntegral))

        // The refresh has ended: the next pull loads again.
        Api.TOKEN = "token-gold-1"
        pull(mine.findViewById(R.id.srlMain))
        waitFor { mine.text(R.id.tvName) == "金币会员" && mine.shown(R.id.llIntegral) == View.VISIBLE }
    }

    @Test
    fun leavingMineBeforeItsRepliesShowsNothing() {
        Backend.use("token-gold-1")
        openMine()
        // The activity is destroyed right after the mine tab opens, before its replies arrive. The
        // sleep and idle then let any late replies be handled, and none of them may show a toast.
        controller.pause().stop().destroy()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, ShadowToast.shownToastCount())
    }
}
