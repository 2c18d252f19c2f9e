package com.dorronor.waimai.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * A RecyclerView with header rows: the adapter it is given is wrapped so that the views added with
 * [addHeaderView] come first, before or after the adapter is set; the adapter's changes show through.
 */
class RecommendWrapRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private val headers = ArrayList<View>()
    private var wrapper: HeaderAdapter? = null

    fun addHeaderView(view: View) {
        headers.add(view)
        // Before setAdapter() there is no wrapper. Headers added then appear once an adapter is
        // set.
        wrapper?.notifyDataSetChanged()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // A null adapter drops the wrapper, but the headers stay for the next adapter.
        wrapper = adapter?.let { HeaderAdapter(it) }
        super.setAdapter(wrapper)
    }

    @Suppress("UNCHECKED_CAST")
    private inner class HeaderAdapter(inner: Adapter<*>) : Adapter<ViewHolder>() {
        private val inner = inner as Adapter<ViewHolder>

        init {
            // Every inner change becomes a full refresh, because the inner positions are shifted
            // by the header count.
            inner.registerAdapterDataObserver(object : AdapterDataObserver() {
                override fun onChanged() = notifyDataSetChanged()
                override fun onItemRangeChanged(start: Int, count: Int) = notifyDataSetChanged()
                override fun onItemRangeInserted(start: Int, count: Int) = notifyDataSetChanged()
                override fun onItemRangeRemoved(start: Int, count: Int) = notifyDataSetChanged()
                override fun onItemRangeMoved(from: Int, to: Int, count: Int) = notifyDataSetChanged()
            })
        }

        /**
         * With 2 headers and 5 items there are 7 rows, and row 3 is inner row 1.
         */
        override fun getItemCount() = headers.size + inner.itemCount

        // headers get the view types Int.MIN_VALUE + index, apart from the inner adapter's own
        override fun getItemViewType(position: Int) =
                if (position < headers.size) Int.MIN_VALUE + position else inner.getItemViewType(position - headers.size)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // The inner adapter's view types must stay outside Int.MIN_VALUE up to Int.MIN_VALUE
            // plus the header count, or they are read as headers.
            val index = viewType - Int.MIN_VALUE
            return if (index in headers.indices) object : ViewHolder(headers[index]) {}
            else inner.onCreateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Header views arrive already filled, so only inner rows are bound, at their shifted
            // position.
            if (position >= headers.size) inner.onBindViewHolder(holder, position - headers.size)
        }
    }
}
