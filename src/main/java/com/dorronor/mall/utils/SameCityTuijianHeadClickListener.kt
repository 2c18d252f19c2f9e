/*
 * Click handler for a recommendation header: each tap passes bean.title?.link, which is null when
 * title is null, to JHRoute.route.
 */
package com.dorronor.mall.utils

import android.view.View

import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.HomeSameCityInfoRecommend

/**
 * 同城推荐头图点击: routes the title's link.
 */
class SameCityTuijianHeadClickListener(private val bean: HomeSameCityInfoRecommend) : View.OnClickListener {
    override fun onClick(v: View?) {
        JHRoute.route(bean.title?.link)
    }
}
