/*
 * Checks how JHRoute picks a screen for a link. Shop detail links open ShopActivity with the id
 * taken from the path, bargain product links open BargainGoodsDetailsActivity with the id query,
 * and any other URL falls to WebActivity with the link unchanged.
 */
package com.dorronor.common.utils

import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.waimai.activity.ShopActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JHRouteTest {
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Test
    fun routesNativeMallAndWebLinks() {
        JHRoute.route(Api.ROUTE_URL + "waimai/shop/detail-12.html")
        var started = app.nextStartedActivity
        assertEquals(ShopActivity::class.java.name, started.component!!.className)
        assertEquals("12", started.getStringExtra(ShopActivity.SHOP_ID))
        // With nothing between "detail-" and ".html", the shop id extra is the empty string, not
        // null.
        JHRoute.route(Api.ROUTE_URL + "waimai/shop/detail-.html")
        assertEquals("", app.nextStartedActivity.getStringExtra(ShopActivity.SHOP_ID))

        JHRoute.route(Api.ROUTE_URL + "willing/bProduct?id=7")
        started = app.nextStartedActivity
        assertEquals(BargainGoodsDetailsActivity::class.java.name, started.component!!.className)
        assertEquals("7", started.getStringExtra("productId"))

        // A link on another host is expected to reach the web screen with the full link passed on.
        val other = "http://example.org/page.html"
        JHRoute.route(other)
        started = app.nextStartedActivity
        assertEquals(WebActivity::class.java.name, started.component!!.className)
        assertEquals(other, started.getStringExtra("url"))
    }
}
