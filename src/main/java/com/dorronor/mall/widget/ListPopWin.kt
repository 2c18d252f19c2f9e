/*
 * Titles live in the adapter's data and values in a separate list matched by index, with picked
 * holding the marked index or -1. setItems replaces both lists and clears the mark. setTitles and
 * setValues each replace one side and keep the other, so subclasses may call them in either order.
 */
package com.dorronor.mall.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.mall.adapter.MallAdapter
import com.dorronor.waimai.R
import com.lxj.xpopup.impl.PartShadowPopupView

/**
 * A drop-down list of titles under a tab; each title has a value at the same index. A tap marks the
 * title, closes the popup and hands (title, value) to [onPick]; a tap on the shade closes it.
 */
abstract class ListPopWin(context: Context) : PartShadowPopupView(context) {
    private val values = ArrayList<String>()
    private var picked = -1
    private val adapter = object : MallAdapter<String>(R.layout.mall_item_pop_text) {
        override fun bind(holder: BaseViewHolder, item: String, position: Int) {
            val tv = holder.getView<TextView>(R.id.tvPopText)
            tv.text = item
            tv.setTextColor(Color.parseColor(if (position == picked) "#FF4D5B" else "#333333"))
            tv.setOnClickListener {
                // adapterPosition is read at tap time; when the row is gone it is -1, so nothing
                // stays marked and getOrElse gives "".
                picked = holder.adapterPosition
                notifyDataSetChanged()
                dismiss()
                // Example: with titles A and B but only value x, tapping B sets picked to 1 and
                // reports (B, "").
                onPick(item, values.getOrElse(picked) { "" })
            }
        }
    }

    init {
        findViewById<RecyclerView>(R.id.rvPopList).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        findViewById<View>(R.id.llPopRoot).setOnClickListener { dismiss() }
    }

    override fun getImplLayoutId() = R.layout.mall_popwin_list

    protected fun setItems(titles: List<String>, values: List<String>) {
        this.values.clear()
        this.values.addAll(values)
        picked = -1
        adapter.data.clearAndAdd(titles)
    }

    /**
     * values is copied first because setItems clears this.values before adding, which would
     * otherwise empty the list it reads from.
     */
    protected fun setTitles(titles: List<String>) = setItems(titles, values.toList())

    protected fun setValues(values: List<String>) = setItems(adapter.data.toList(), values)

    protected abstract fun onPick(title: String, value: String)
}
