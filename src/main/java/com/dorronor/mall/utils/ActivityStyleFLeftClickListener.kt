package com.dorronor.mall.utils

import android.view.View

import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpActivityBean

/**
 * 活动第1项内容点击
 */
internal class ActivityStyleFLeftClickListener(private val data: HpActivityBean) : View.OnClickListener {
    /**
     * Routes content item 0; needs at least 1 content entry or the index throws.
     */
    override fun onClick(v: View?) {
        // A null entry at this index passes a null link to JHRoute instead of throwing.
        JHRoute.route(data.content[0]?.advlink)
    }
}
