package com.dorronor.mall.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.waimai.R

/**
 * One group of filter choices: shows the titles, the chosen one marked; a tap chooses an item and
 * reports its value (setData, same index as its title). With [cancelable] (the default) a tap on the
 * chosen item clears the choice and reports "".
 */
class RvFilterAdapter @JvmOverloads constructor(
        private val context: Context,
        private val cancelable: Boolean = true
) : RecyclerView.Adapter<BaseViewHolder>() {
    private var titles: List<String> = emptyList()
    private var values: List<String> = emptyList()
    /**
     * Index of the chosen item; -1 means none is chosen.
     */
    private var position = -1
    private var listener: OnSelectListener? = null

    interface OnSelectListener {
        fun onSelect(value: String)
    }

    fun setListener(listener: OnSelectListener?) {
        this.listener = listener
    }

    fun setTitle(titles: List<String>?) {
        this.titles = titles ?: emptyList()
        notifyDataSetChanged()
    }

    /**
     * Values are not shown, so there is no refresh. They must line up with the titles by index.
     */
    fun setData(values: List<String>?) {
        this.values = values ?: emptyList()
    }

    /** Marks the item at [position] as chosen; -1 marks none. */
    fun setPosition(position: Int) {
        this.position = position
        notifyDataSetChanged()
    }

    /** Marks the item whose value is [value] as chosen (none when no value matches). */
    fun setSelectCate(value: String?) {
        // indexOf gives -1 for a null or unknown value, which marks none. This call does not
        // refresh the list.
        position = values.indexOf(value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_item_filter, parent, false))

    override fun getItemCount() = titles.size

    override fun onBindViewHolder(holder: BaseViewHolder, index: Int) {
        val tv = holder.getView<TextView>(R.id.tvFilterTitle)
        tv.text = titles[index]
        tv.isSelected = index == position
        tv.setTextColor(Color.parseColor(if (index == position) "#FF4D5B" else "#333333"))
        tv.setOnClickListener {
            // Reads the holder's position at tap time, not the index it was bound with.
            val at = holder.adapterPosition
            // A second tap on the chosen item clears it only when cancelable; otherwise the item
            // stays chosen.
            setPosition(if (at == position && cancelable) -1 else at)
            // Reports "" when none is chosen or when values is shorter than titles at that index.
            listener?.onSelect(if (position == -1) "" else values.getOrElse(position) { "" })
        }
    }
}
