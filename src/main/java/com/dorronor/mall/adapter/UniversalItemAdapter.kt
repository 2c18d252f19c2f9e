/*
 * Shows rows of one text each, using BaseRvAdapter's data list and listener. addData appends items
 * and refreshes, and a tap reports the item's position and the item to the listener set by
 * setOnItemClickListener.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.listener.BaseListener
import com.dorronor.mall.web.pojo.RightButtonConfigBean
import com.dorronor.waimai.R

/** Rows of one text each (a web page's right-button entry shows its title); a tap reports the item. */
class UniversalItemAdapter<T>(context: Context) : BaseRvAdapter<T>(context) {

    override fun getLayoutResourceId(viewType: Int) = R.layout.mall_item_universal

    fun setOnItemClickListener(listener: BaseListener<T>?) {
        this.listener = listener
    }

    fun addData(items: List<T>) {
        data.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        // A RightButtonConfigBean shows its title; any other item, or such a bean with a null
        // title, shows toString().
        holder.getView<TextView>(R.id.tvItemText).text = (item as? RightButtonConfigBean)?.title ?: item.toString()
        // The position is read at tap time, so it follows any moves since the row was bound.
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.adapterPosition, item) }
    }
}
