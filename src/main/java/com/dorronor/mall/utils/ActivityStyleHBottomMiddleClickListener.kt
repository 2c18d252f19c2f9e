package com.dorronor.mall.utils

import android.view.View

import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpActivityBean

/**
 * 活动第5项内容点击
 */
internal class ActivityStyleHBottomMiddleClickListener(private val data: HpActivityBean) : View.OnClickListener {
    /**
     * Routes content item 4; needs at least 5 content entries or the index throws.
     */
    override fun onClick(v: View?) {
        // A null entry at this index passes a null link to JHRoute instead of throwing.
        JHRoute.route(data.content[4]?.advlink)
    }
}
