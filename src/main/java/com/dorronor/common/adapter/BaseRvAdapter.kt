package com.dorronor.common.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorronor.common.listener.BaseListener

/**
 * Adapter base: inflates [getLayoutResourceId] for each view type with the parent, holds the
 * items in [data] and an optional item [listener].
 */
abstract class BaseRvAdapter<T>(val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    var data: ArrayList<T> = ArrayList()
    var listener: BaseListener<T>? = null

    abstract fun getLayoutResourceId(viewType: Int): Int

    /**
     * Inflating against the parent without attaching gives the row the RecyclerView's layout
     * params; the adapter's own context supplies the inflater.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BaseViewHolder(LayoutInflater.from(context).inflate(getLayoutResourceId(viewType), parent, false))

    override fun getItemCount() = data.size
}
