package com.dorronor.mall.utils

import android.view.View

import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.HomeGonggaoBean

/**
 * 公告点击: routes the notice's link; a notice without one opens nothing.
 */
class GonggaoClickListener(private val data: HomeGonggaoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A missing gonggao passes null on rather than throwing.
        JHRoute.route(data.gonggao?.link)
    }
}
