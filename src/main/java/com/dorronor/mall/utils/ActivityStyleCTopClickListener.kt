/*
 * On a tap, routes to the advlink of the module's second content entry; it needs at least two
 * entries, or the index throws.
 */
package com.dorronor.mall.utils

import android.view.View

import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpActivityBean

/**
 * 活动第2项内容点击
 */
internal class ActivityStyleCTopClickListener(private val data: HpActivityBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        JHRoute.route(data.content[1]?.advlink)
    }
}
