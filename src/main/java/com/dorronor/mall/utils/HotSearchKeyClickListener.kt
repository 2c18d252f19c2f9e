package com.dorronor.mall.utils

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpKeywordBean

/**
 * 热门搜索关键字点击: marks the tapped keyword in the accent colour (the others get the module's
 * colour back) and routes that keyword's link.
 */
class HotSearchKeyClickListener(
        private val keyword: String,
        private val parent: ViewGroup,
        private val keywordSize: Int,
        private val data: HpKeywordBean,
        private val llHotSearch: LinearLayout
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only the first keywordSize children are recoloured, and never more children than the row
        // holds.
        for (index in 0 until minOf(keywordSize, llHotSearch.childCount)) {
            // Every child in that range must be a TextView, or the cast throws.
            val tv = llHotSearch.getChildAt(index) as TextView
            // data.color holds hex digits without a leading '#'; parseColor throws on a malformed
            // value.
            tv.setTextColor(if (tv == v) Color.parseColor("#FF4D5B") else Color.parseColor("#${data.color}"))
        }
        // A view that isn't in the row gives index -1, and getOrNull then yields a null link.
        JHRoute.route(data.content.getOrNull(llHotSearch.indexOfChild(v))?.link)
    }
}
