/*
 * Lists takeaway shops in a RecyclerView built on BaseRvAdapter, which holds the data list and
 * context. addItemDataList appends items and clear drops them, and both refresh the list. Each
 * bind fills one shop row and makes a tap start ShopActivity with that shop's id.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.model.HomeShopItems

/**
 * Takeaway shop rows: logo, name, score and monthly orders, distance and delivery time, and, when
 * [style] (the module's "youhui" setting) is "1", the shop's offers. A tap opens the shop.
 */
class RvNearbyAdapter(context: Context, private val style: String?) : BaseRvAdapter<HomeShopItems.ItemsBean>(context) {

    override fun getLayoutResourceId(viewType: Int) = R.layout.mall_item_nearby_shop

    fun addItemDataList(items: List<HomeShopItems.ItemsBean>?) {
        // A null list leaves the rows as they are, but the list still refreshes.
        items?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        Glide.with(context).load(item.logo).into(holder.getView<ImageView>(R.id.ivNearbyLogo))
        holder.getView<TextView>(R.id.tvNearbyTitle).text = item.title
        // A null score or order count is put into the format as an empty string.
        holder.getView<TextView>(R.id.tvNearbyScore).text =
                context.getString(R.string.mall_shop_score_format, item.score ?: "", item.orders ?: "")
        holder.getView<TextView>(R.id.tvNearbyDistance).text =
                context.getString(R.string.mall_shop_distance_format, item.juli_label ?: "", item.pei_time ?: "")
        holder.getView<TextView>(R.id.tvNearbyYouhui).apply {
            val youhui = item.youhui ?: emptyList<String>()
            // Offers show only when style is "1" and the shop has at least one; otherwise the line
            // is gone and takes no space.
            visibility = if (style == "1" && youhui.isNotEmpty()) View.VISIBLE else View.GONE
            // Offers are joined by two spaces, so A and B show as "A  B".
            text = youhui.joinToString("  ")
        }
        holder.itemView.setOnClickListener {
            // The shop's id is passed under the ShopActivity.SHOP_ID key.
            context.startActivity(Intent(context, ShopActivity::class.java).putExtra(ShopActivity.SHOP_ID, item.shop_id))
        }
    }
}
