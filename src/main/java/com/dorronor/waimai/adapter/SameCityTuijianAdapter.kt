/*
 * Shows the same-city recommendation entries in a list. setSameCityInfoRecommendBean replaces the
 * whole data set with the bean's items and redraws. Each bound row loads its photo with Glide,
 * sets its title, and routes its link through JHRoute when tapped.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.R
import com.dorronor.waimai.model.HomeSameCityInfoRecommend

/** The entries of the same-city recommendation module: photo and title; a tap follows the link. */
class SameCityTuijianAdapter(context: Context) : BaseRvAdapter<HomeSameCityInfoRecommend.ItemsBean>(context) {

    override fun getLayoutResourceId(viewType: Int) = R.layout.samecity_item_tuijian

    fun setSameCityInfoRecommendBean(bean: HomeSameCityInfoRecommend) {
        // Clearing comes first, so a bean whose items are null leaves the list empty rather than
        // keeping the previous entries.
        data.clear()
        bean.items?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        Glide.with(context).load(item.photo).into(holder.getView<ImageView>(R.id.ivTuijianPhoto))
        holder.getView<TextView>(R.id.tvTuijianTitle).text = item.title
        holder.itemView.setOnClickListener { JHRoute.route(item.link) }
    }
}
