/*
 * Holds a row's view and caches each child view found by id.
 */
package com.dorronor.common.adapter

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View

class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    /**
     * The cast is unchecked, so asking for the wrong view class fails where the caller uses the
     * result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(id: Int): T = (views.get(id) ?: itemView.findViewById<View>(id).also { views.put(id, it) }) as T
}
