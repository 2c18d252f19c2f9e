/*
 * Waits until the shop view has been laid out, then reads its top within its parent and builds a
 * shop category controller around it. A from of "all" gives a MallShopCategory fed with mallData;
 * any other from gives a WaiMaiShopCategory fed with from, youhui and waimaiData. Both get the
 * same RecyclerView and SmartRefreshLayout. When parent's grandparent is a SuperNestedScrollView,
 * that view takes the top as its interceptHeight and is handed to the category. The listener
 * belongs on view's ViewTreeObserver, because that is the observer it removes itself from.
 */
package com.dorronor.mall.utils

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.waimai.model.HomeShopItems
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 店铺布局监听器
 */
class ShopGlobalLayoutListener(private val view: View,
                              private val data: HpShopBean,
                              private val parent: ViewGroup,
                              private val anchor: View,
                              private val mallData: ShopListBean?,
                              private val rvShops: RecyclerView,
                              private val srlMain: SmartRefreshLayout,
                              private val waimaiData: HomeShopItems?
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first so the body runs once; global layout fires on every layout pass and would
        // otherwise build a new controller each time.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        //布局拿到了
        val viewTop = view.top//子view的top值（子view相对父view的上边距）
        when {
            data.from == "all" -> {
                // 商城
                val category = MallShopCategory(parent.context, view, anchor, viewTop, data = mallData).apply {
                    setRecyclerView(rvShops)
                    setRefreshLayout(srlMain)
                }

                // 父父布局
                val superParent = parent.parent
                if (superParent.parent is SuperNestedScrollView) {
                    val nestedScrollView = superParent.parent as SuperNestedScrollView
                    // Example: a viewTop of 600 lets the outer scroll view take vertical drags
                    // until its scrollY reaches 600.
                    nestedScrollView.interceptHeight = viewTop                  // 设置父父布局需要拦截的高度
                    category.setNestedScrollView(nestedScrollView)
                }
            }
            else -> {
                // 外卖
                val category = WaiMaiShopCategory(parent.context, view, anchor, data.from, viewTop, waimaiData).apply {
                    setRecyclerView(data.youhui, rvShops)
                    setRefreshLayout(srlMain)
                }

                // 父父布局
                val superParent = parent.parent
                if (superParent.parent is SuperNestedScrollView) {
                    val nestedScrollView = superParent.parent as SuperNestedScrollView
                    nestedScrollView.interceptHeight = viewTop                  // 设置父父布局需要拦截的高度
                    category.setNestedScrollView(nestedScrollView)
                }
            }
        }

    }
}
