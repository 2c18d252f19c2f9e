/*
 * Turns category items into the list's rows: titles and cate_ids are mapped from the same items,
 * so their indexes line up, and each pick is forwarded to the listener.
 */
package com.dorronor.mall.widget

import android.content.Context
import com.dorronor.waimai.model.HomeCategory

/** The takeaway categories: a tap reports the category's title and cate_id. */
class WaiMaiShopCategoryPopWin(context: Context) : ListPopWin(context) {
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(title: String, cateId: String)
    }

    fun setPrimaryDataList(items: List<HomeCategory.ItemsBean>?) {
        // A null list empties the popup; null titles or ids become "" entries.
        val list = items ?: emptyList()
        setItems(list.map { it.title ?: "" }, list.map { it.cate_id ?: "" })
    }

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun onPick(title: String, value: String) {
        listener?.onClick(title, value)
    }
}
