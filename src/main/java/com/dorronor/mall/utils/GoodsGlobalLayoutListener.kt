/*
 * Waits for the goods module's first layout, then builds a GoodsCategory placed at the view's
 * measured top. It connects that category to the goods RecyclerView and to the refresh layout.
 * When an outer SuperNestedScrollView is present, it also hooks up that view and sets its
 * intercept height.
 */
package com.dorronor.mall.utils

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.HpGoodsBean
import com.dorronor.mall.widget.SuperNestedScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Goods布局监听
 */
class GoodsGlobalLayoutListener(
        private val view: View,
        private val parent: ViewGroup,
        private val anchor: View,
        private val goodsBean: GoodsBean?,
        private val data: HpGoodsBean,
        private val rvGoods: RecyclerView,
        private val srlMain: SmartRefreshLayout)
    : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener removes itself first so the setup runs only once. Layout passes repeat, and
        // each one would otherwise create another GoodsCategory.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        //布局拿到了
        val viewTop = view.top//子view的top值（子view相对父view的上边距）
        val category  = GoodsCategory(parent.context, view, anchor, viewTop, true, goodsBean).apply {
            setRecyclerView(data.defaultX, data.newX.style, data.newX.color, rvGoods)
            setRefreshLayout(srlMain)
        }
        val superParent = parent.parent// 父父布局
        // The hookup happens only when the grandparent's parent is a SuperNestedScrollView. That
        // view then gets viewTop as its intercept height, and the category can scroll it.
        if (superParent.parent is SuperNestedScrollView) {
            val nestedScrollView = superParent.parent as SuperNestedScrollView
            nestedScrollView.interceptHeight = viewTop              // 设置父父布局需要拦截的高度
            category.setNestedScrollView(nestedScrollView)
        }

    }
}
