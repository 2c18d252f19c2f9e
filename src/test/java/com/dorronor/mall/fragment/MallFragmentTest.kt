/*
 * Robolectric tests for the mall micro-page screen, plus the shared helpers that the other mall
 * test files import. openPage builds a MallActivity for a page id and returns it only once
 * llModule has children. pageModules fetches the same page straight from the backend, so the order
 * of views can be checked against the parsed module list. routed and tapped each pop one entry off
 * the application's started-activity queue and turn it into a URI, so a link and a tap can be
 * compared by where they lead. Each test first points the app at the test Backend in setUp.
 */
package com.dorronor.mall.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.activity.MallActivity
import com.dorronor.mall.activity.MallSearchActivity
import com.dorronor.mall.getStatusBarHeight
import com.dorronor.mall.utils.HpJsonParser
import com.dorronor.test.Backend
import com.dorronor.test.waitFor
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.activity.NewSearchActivity
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.model.ShareItem
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Read anew on each access, so it always gives the application of the test that is running.
 */
internal val app get() = RuntimeEnvironment.getApplication()

/**
 * Pops the oldest recorded activity start, or returns null when none is queued. Each call consumes
 * one entry, so a start left over by an earlier step is returned to whichever call reads the queue
 * next.
 */
internal fun next(): Intent? = shadowOf(app).nextStartedActivity

/**
 * Moves the paused main looper's clock on by 100 ms and runs every task due in that span, letting
 * posted layout and click work finish.
 */
internal fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** MallActivity showing micro-page [id], once its modules are in. */
internal fun openPage(id: String): MallActivity {
    val a = Robolectric.buildActivity(MallActivity::class.java, Intent(app, MallActivity::class.java).putExtra("pageId", id)).setup().get()
    // The modules are added after the page reply arrives, so the activity is handed back only once
    // llModule has at least one child; settle then runs what that work posted.
    waitFor { a.findViewById<LinearLayout>(R.id.llModule).childCount > 0 }
    settle()
    return a
}

/**
 * Children of llModule that contain a view with the given id, in screen order. For example, two
 * category modules give a two-element list, which categoryPagerColumnsDotsAndTap destructures.
 */
internal fun LinearLayout.modules(id: Int) = (0 until childCount).map { getChildAt(it) }.filter { it.findViewById<View>(id) != null }

/** The page's modules as the backend sends them. */
internal fun pageModules(id: String) =
        HpJsonParser.parse(HttpUtils.postWithObserver("client/index/micropage", "{\"micropage_id\":\"$id\"}").blockingFirst())

/** The start that following [link] makes, and the one a tap on [v] makes, as URIs. */
internal fun routed(link: String?): String? = JHRoute.route(link).let { next()?.toUri(0) }

/**
 * Both helpers read the same queue, so in assertEquals(routed(x), tapped(v)) the left argument
 * runs and consumes its start before the click happens.
 */
internal fun tapped(v: View): String? = v.performClick().let { next()?.toUri(0) }

@RunWith(RobolectricTestRunner::class)
class MallFragmentTest {
    /**
     * Maps each module key to a view id found only in that module's layout, so each child of
     * llModule can be named by the id it holds.
     */
    private val moduleViews = mapOf("banner" to R.id.lyBanner, "cate" to R.id.vpCategory, "activity" to R.id.iv_title,
            "qiang" to R.id.rvRushBuy, "pintuan" to R.id.rvGroupBuy, "cut" to R.id.rvBargain, "tuijian" to R.id.rvRecommend,
            "shop" to R.id.rvShops, "product" to R.id.rvShopGoods)

    @Before
    fun setUp() {
        Backend.use()
    }

    /**
     * Reads ShareDialog's private item field by reflection. The latest dialog must be the
     * ShareDialog the share tap just opened, or the field read fails.
     */
    private fun shareItem(): ShareItem =
            ShareDialog::class.java.getDeclaredField("item").apply { isAccessible = true }.get(ShadowDialog.getLatestDialog()) as ShareItem

    @Test
    fun homePageShowsModulesInOrderHeaderShareAndBarrage() {
        val a = openPage("1")
        val ll = a.findViewById<LinearLayout>(R.id.llModule)
        // Keys with no entry in moduleViews are dropped from the expected list. single fails when
        // a child holds none or more than one of the ids, so every shown module must match exactly
        // one key, in backend order.
        assertEquals(pageModules("1").mapNotNull { moduleViews[it.module] },
                (0 until ll.childCount).map { i -> moduleViews.values.single { ll.getChildAt(i).findViewById<View>(it) != null } })
        // shop and product modules fill the screen below the 44 dp title bar
        val dm = a.resources.displayMetrics
        (ll.modules(R.id.rvShops) + ll.modules(R.id.rvShopGoods)).forEach {
            // Each list is the screen height less the title bar in pixels; with heightPixels 1920
            // and density 2.0 that is 1920 - 88 = 1832.
            assertEquals(dm.heightPixels - (44 * dm.density).toInt(), it.layoutParams.height)
        }
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE),
                listOf(R.id.rlSearchBox, R.id.tvPageTitle, R.id.ivBack, R.id.ivShare).map { a.findViewById<View>(it).visibility })
        assertEquals("搜索商品", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(Color.WHITE, a.findViewById<TextView>(R.id.tvPageTitle).currentTextColor)
        assertEquals(Color.parseColor("#FF4D5B"), (a.findViewById<View>(R.id.fl_title).background as ColorDrawable).color)
        a.findViewById<View>(R.id.rlSearchBox).performClick()
        assertEquals(MallSearchActivity::class.java.name, next()!!.component!!.className)

        a.findViewById<View>(R.id.ivShare).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        shareItem().run {
            // The share logo is the banner image under Api.ROUTE_URL, and the link is the
            // micro-page detail URL for id 1.
            assertEquals(listOf(Api.ROUTE_URL + "img/banner.png", a.getString(R.string.app_name), "好物都在这里",
                    Api.ROUTE_URL + "waimai/micropage/detail-1.html"), listOf(logo, title, description, url))
        }

        val line = a.findViewById<TextView>(R.id.tvBarrage)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.lyBarrage, R.id.ivLogo).map { a.findViewById<View>(it).visibility })
        assertTrue(line.text.endsWith("下了单›"))
        // new lines are asked for when the 60 s timer ends
        line.text = ""
        // Sixty seconds of looper time lets the barrage countdown run out. The cleared text only
        // fills again if that finish asks the backend for new lines, and waitFor covers the reply
        // arriving later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        waitFor { line.text.endsWith("下了单›") }
    }

    @Test
    fun pageOfflineOrLeftEarlyKeepsNothingRunning() {
        val intent = Intent(app, MallActivity::class.java).putExtra("pageId", "1")
        // what reaches RxJava's global handler, which on a device ends the app
        val uncaught = mutableListOf<Throwable>()
        // Errors that no subscriber handles land here instead of crashing the test. The reset
        // further down restores the default, so later tests are not affected.
        RxJavaPlugins.setErrorHandler { uncaught += it }
        Backend.offline {
            val offline = Robolectric.buildActivity(MallActivity::class.java, intent).setup().get()
            // With the backend offline, the failed request must leave llModule empty rather than
            // throw.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(0, offline.findViewById<LinearLayout>(R.id.llModule).childCount)
        }
        // left before the page's reply lands
        Robolectric.buildActivity(MallActivity::class.java, intent).setup().destroy()
        // The reply may come back on a worker thread after destroy. Sleeping and then settling
        // lets it arrive and runs whatever it posts, so any error it raises ends up in uncaught.
        Thread.sleep(300)
        settle()
        RxJavaPlugins.reset()
        assertEquals(listOf<Throwable>(), uncaught)
        // left while the barrage timer runs
        val c = Robolectric.buildActivity(MallActivity::class.java, intent).setup()
        waitFor { c.get().findViewById<LinearLayout>(R.id.llModule).childCount > 0 }
        // Reads the fragment's private timer by reflection; single fails unless the activity holds
        // exactly one MallFragment.
        val timer = MallFragment::class.java.getDeclaredField("mBarrageTimer").apply { isAccessible = true }
                .get(c.get().supportFragmentManager.fragments.filterIsInstance<MallFragment>().single()) as CountDownTimer
        assertTrue(shadowOf(timer).hasStarted())
        c.destroy()
        // Destroying the activity must cancel the running timer, which the shadow then reports as
        // no longer started.
        assertFalse(shadowOf(timer).hasStarted())
    }

    @Test
    fun otherPagesHeadersByTheirFlags() {
        val a = openPage("3")
        a.findViewById<View>(R.id.rlSearchBox).performClick()
        // Page 3 sends its search box to NewSearchActivity instead of MallSearchActivity.
        assertEquals(NewSearchActivity::class.java.name, next()!!.component!!.className)
        a.findViewById<View>(R.id.ivShare).performClick()
        // no banner: the launcher icon
        assertEquals(R.mipmap.ic_launcher, shareItem().reImageRocs)
        // Page 3 shows the barrage row but hides its logo.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.lyBarrage, R.id.ivLogo).map { a.findViewById<View>(it).visibility })

        val b = openPage("2")
        // Page 2 uses the title header: the page name in dark text with a back button, and no
        // search box or share button.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE),
                listOf(R.id.rlSearchBox, R.id.tvPageTitle, R.id.ivBack, R.id.ivShare).map { b.findViewById<View>(it).visibility })
        b.findViewById<TextView>(R.id.tvPageTitle).run {
            assertEquals("好店推荐", text.toString())
            assertEquals(Color.parseColor("#333333"), currentTextColor)
        }
        b.findViewById<View>(R.id.ivBack).performClick()
        // Back on a standalone page finishes the activity.
        assertTrue(b.isFinishing)
    }

    @Test
    fun mainActivityHomeTabShowsTheHomePage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.findViewById<LinearLayout>(R.id.llModule).childCount > 0 }
        assertEquals("搜索商品", main.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Inside MainActivity the title bar is padded down by the status bar height.
        assertEquals(getStatusBarHeight(main), main.findViewById<View>(R.id.fl_title).paddingTop)
        // On the home tab the back button finishes nothing; it starts MainActivity with the home
        // action.
        main.findViewById<View>(R.id.ivBack).performClick()
        next()!!.run {
            assertEquals(MainActivity::class.java.name, component!!.className)
            assertEquals("com.android.app.home", action)
        }
    }
}
