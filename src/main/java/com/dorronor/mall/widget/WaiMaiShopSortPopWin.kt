package com.dorronor.mall.widget

import android.content.Context

/** The sort choices of a takeaway shop list: a tap reports the sort's title and its "order" value. */
class WaiMaiShopSortPopWin(context: Context) : ListPopWin(context) {
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(title: String, order: String)
    }

    /**
     * Titles and values pair by index; setting either clears the current pick.
     */
    fun setSortTitle(titles: ArrayList<String>) = setTitles(titles)

    fun setSortDataList(orders: ArrayList<String>) = setValues(orders)

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    /**
     * A title with no value at its index reports an empty order.
     */
    override fun onPick(title: String, value: String) {
        listener?.onClick(title, value)
    }
}
