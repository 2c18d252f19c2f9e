/*
 * On a tap, routes to the advlink of the module's first content entry; it needs at least one
 * entry, or the index throws.
 */
package com.dorronor.mall.utils

import android.view.View

import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpActivityBean

/**
 * 活动第1项内容点击
 */
internal class ActivityStyleCLeftClickListener(private val data: HpActivityBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        JHRoute.route(data.content[0]?.advlink)
    }
}
