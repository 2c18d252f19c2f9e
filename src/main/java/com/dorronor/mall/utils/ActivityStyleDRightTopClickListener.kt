package com.dorronor.mall.utils

import android.view.View

import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpActivityBean

/**
 * 活动第2项内容点击
 */
internal class ActivityStyleDRightTopClickListener(private val data: HpActivityBean) : View.OnClickListener {
    /**
     * Routes content item 1; needs at least 2 content entries or the index throws.
     */
    override fun onClick(v: View?) {
        // A null entry at this index passes a null link to JHRoute instead of throwing.
        JHRoute.route(data.content[1]?.advlink)
    }
}
