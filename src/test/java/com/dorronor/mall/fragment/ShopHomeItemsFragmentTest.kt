package com.dorronor.mall.fragment

import android.content.Intent
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.test.Backend
import com.dorronor.test.waitFor
import com.dorronor.waimai.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShopHomeItemsFragmentTest {
    @Test
    fun eachShopHomeTabShowsItsCategorysGoods() {
        Backend.use()
        val activity = Robolectric.buildActivity(MallShopHomeActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), MallShopHomeActivity::class.java).putExtra("shopId", "11")).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        waitFor { pager.adapter != null }
        val expected = listOf(listOf("红富士苹果", "海南香蕉"), listOf("果切拼盘", "榴莲礼盒"), listOf("水果自提券"))
        for (page in expected.indices) {
            pager.currentItem = page
            val list = (pager.adapter as FragmentPagerAdapter).getItem(page).view as RecyclerView
            fun titles() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvGoodsTitle).text.toString() }
            waitFor { titles().isNotEmpty() }
            assertEquals(expected[page], titles())
        }
    }
}
