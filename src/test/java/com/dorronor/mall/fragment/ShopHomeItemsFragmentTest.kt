/*
 * Checks the shop home screen for shop 12: each ViewPager tab's fragment lists its own category's
 * goods. Pulling up on the first tab appends the next page, even after one failed attempt. Each
 * tab's RecyclerView is read as the first child of the fragment's root view, and titles are read
 * from the adapter's data.
 */
package com.dorronor.mall.fragment

import android.content.Intent
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.adapter.HpGoodsListAdapter
import com.dorronor.test.Backend
import com.dorronor.test.pullUp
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
    fun eachShopHomeTabShowsItsCategorysGoodsAndLoadsMore() {
        Backend.use()
        val activity = Robolectric.buildActivity(MallShopHomeActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), MallShopHomeActivity::class.java).putExtra("shopId", "12")).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // The pager adapter is only present after the shop's categories load, so the tabs are read
        // once it exists.
        waitFor { pager.adapter != null }
        val expected = listOf(listOf("快充数据线", "蓝牙耳机", "手机支架", "无线充电器"), listOf("贴膜服务券", "手机清洁券"))
        for (page in expected.indices) {
            pager.currentItem = page
            val srl = (pager.adapter as FragmentPagerAdapter).getItem(page).view as ViewGroup
            val list = srl.getChildAt(0) as RecyclerView
            fun titles() = (list.adapter as HpGoodsListAdapter).data.map { it.title }
            waitFor { titles().isNotEmpty() }
            assertEquals(expected[page], titles())
        }
        // The first category's second page follows its first, asked again after a failed pull.
        pager.currentItem = 0
        val srl = (pager.adapter as FragmentPagerAdapter).getItem(0).view as ViewGroup
        // The offline pull fails, and the following pull must still fetch the second page, giving
        // the four first-page titles plus one more.
        Backend.offline { pullUp(srl) }
        pullUp(srl)
        waitFor { ((srl.getChildAt(0) as RecyclerView).adapter as HpGoodsListAdapter).data.map { it.title } == expected[0] + "移动电源" }
    }
}
