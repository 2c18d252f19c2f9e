package com.dorronor.mall.widget

import android.content.Context

/** The sort choices of a goods list: a tap reports the sort's title and its value (the "order" sent). */
class SortPopWin2(context: Context) : ListPopWin(context) {
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(title: String?, data: String)
    }

    /**
     * Titles and values pair by index, and either setter clears the current pick.
     */
    fun setSortTitle(titles: ArrayList<String>) = setTitles(titles)

    fun setSortDataList(data: ArrayList<String>) = setValues(data)

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun onPick(title: String, value: String) {
        listener?.onClick(title, value)
    }
}
