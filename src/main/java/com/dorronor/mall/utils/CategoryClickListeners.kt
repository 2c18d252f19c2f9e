package com.dorronor.mall.utils

import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.adapter.MallCateVpAdapter
import com.dorronor.mall.model.HpCategoryBean

/**
 * 四列分类点击: routes the tapped category's link.
 */
object CategoryFourClickListener : MallCateVpAdapter.OnCateClickListener {
    /**
     * Holds no state, so this single object can be shared by every adapter that takes it.
     */
    override fun onCateClick(item: HpCategoryBean.ContentBean) {
        JHRoute.route(item.link)
    }
}

/**
 * 五列分类点击: routes the tapped category's link.
 */
object CategoryFiveClickListener : MallCateVpAdapter.OnCateClickListener {
    override fun onCateClick(item: HpCategoryBean.ContentBean) {
        JHRoute.route(item.link)
    }
}
