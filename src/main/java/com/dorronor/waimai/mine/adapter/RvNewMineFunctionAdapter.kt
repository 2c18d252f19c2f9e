/*
 * Lists one group of the mine page's function entries. The items passed in are added to the
 * adapter's data once, when it is built. Each bound row loads its icon with Glide, shows the
 * title, and routes the link when tapped.
 */
package com.dorronor.waimai.mine.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MineFunctionBean

/** One group of the mine page's functions, a row each: icon and title; a tap follows the link. */
class RvNewMineFunctionAdapter(context: Context, items: List<MineFunctionBean.CustomModuleBean>?) :
        BaseRvAdapter<MineFunctionBean.CustomModuleBean>(context) {

    init {
        // A null group gives an adapter with no rows instead of failing.
        items?.let { data.addAll(it) }
    }

    override fun getLayoutResourceId(viewType: Int) = R.layout.mine_item_function

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        Glide.with(context).load(item.photo).into(holder.getView<ImageView>(R.id.ivMineFunctionIcon))
        holder.getView<TextView>(R.id.tvMineFunctionTitle).text = item.title
        holder.itemView.setOnClickListener { JHRoute.route(item.link) }
    }
}
