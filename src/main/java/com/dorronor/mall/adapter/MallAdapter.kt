package com.dorronor.mall.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorronor.common.adapter.BaseViewHolder

/**
 * Base of the mall's list adapters: one item layout, the items in [data] (changes redraw the list),
 * the Context taken from the parent when a row is made.
 */
abstract class MallAdapter<T>(private val layoutId: Int) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Every change to data calls notifyDataSetChanged on this adapter; no finer-grained updates
     * are sent.
     */
    val data = AdapterList<T>(this)

    /**
     * Inflated against the parent without attaching, so the row gets the RecyclerView's layout
     * params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = bind(holder, data[position], position)

    abstract fun bind(holder: BaseViewHolder, item: T, position: Int)
}

