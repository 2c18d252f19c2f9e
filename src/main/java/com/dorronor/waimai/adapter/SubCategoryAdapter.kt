/*
 * Horizontal category tabs with one selected index. Selecting a tab redraws all tabs and asks a
 * HorizontalCenterSnapHelper on the same RecyclerView to centre the chosen one. A tap reports to
 * the listener before the selection changes.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.model.CateNodeInfo

class SubCategoryAdapter(context: Context, recyclerView: RecyclerView) :
    BaseRvAdapter<CateNodeInfo>(context) {

    var selectedPosition = 0
        private set

    private var snapHolder: HorizontalCenterSnapHelper = HorizontalCenterSnapHelper(recyclerView)

    fun setSelectPosition(position: Int, withAnimation: Boolean) {
        selectedPosition = position
        // Without animation only the index is stored, and tabs show it at their next bind.
        if (withAnimation) {
            notifyDataSetChanged()
            snapHolder.snapToTargetPosition(position)
        }
    }

    /**
     * Selects and centres the first tab with a matching cate_id; returns -1 and keeps the current
     * selection when none match.
     */
    fun setAndGetSelectPositionByCate(cateId: String): Int {
        data.run {
            for (i in 0 until size) {
                val item = get(i)
                if (item.cate_id == cateId) {
                    setSelectPosition(i, true)
                    return i
                }
            }
        }
        return -1
    }

    override fun getLayoutResourceId(viewType: Int) = R.layout.list_item_sub_category_layout

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        val childView = holder.getView<TextView>(R.id.tv_category_title)
        childView.text = item.title
        childView.isSelected = selectedPosition == position
        childView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemClick(position, item)
                selectedPosition = position
                notifyDataSetChanged()
                snapHolder.snapToTargetPosition(selectedPosition)
            }
        })

        val itemView = holder.itemView
        val newLp = itemView.layoutParams
        // Both branches set the margin because holders are reused: the first tab gets 10dp and the
        // others 8dp.
        if (position == 0) {
            (newLp as RecyclerView.LayoutParams).run {
                marginStart = dp2px(10, context).toInt()
            }
        } else {
            (newLp as RecyclerView.LayoutParams).run {
                marginStart = dp2px(8, context).toInt()
            }
        }
        itemView.layoutParams = newLp
    }

    /**
     * Gives null when position is past the end, for example position 3 with 3 items.
     */
    fun getItem(position: Int) = data.takeIf { it.size > position }?.get(position)
}
