package com.dorronor.mall.utils

import android.view.View

import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpActivityBean

/**
 * 活动第3项内容点击
 */
internal class ActivityStyleFLeftOneClickListener(private val data: HpActivityBean) : View.OnClickListener {
    /**
     * Routes content item 2; needs at least 3 content entries or the index throws.
     */
    override fun onClick(v: View?) {
        // A null entry at this index passes a null link to JHRoute instead of throwing.
        JHRoute.route(data.content[2]?.advlink)
    }
}
