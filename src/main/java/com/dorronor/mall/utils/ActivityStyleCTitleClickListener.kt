/*
 * On a tap, routes through JHRoute to the advlink of the activity module's title; the tapped view
 * is ignored.
 */
package com.dorronor.mall.utils

import android.view.View

import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpActivityBean

/**
 * 活动标题点击
 */
internal class ActivityStyleCTitleClickListener(private val data: HpActivityBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        JHRoute.route(data.title.advlink)
    }
}
