/*
 * Binds a shop's coupon rows through MallAdapter's bind hook, putting the amount and the minimum
 * order into string formats. A tap on any row runs the same callback, which is not told which
 * coupon was tapped.
 */
package com.dorronor.mall.adapter

import android.widget.TextView
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.mall.model.YpCouponBean
import com.dorronor.waimai.R

/** A shop's coupons: amount, title and the order amount it needs; a tap calls the coupons click. */
class YpCouponsAdapter : MallAdapter<YpCouponBean.ItemsBean>(R.layout.mall_item_coupon) {
    private var couponsClick: (() -> Unit)? = null

    fun setOnCouponsClick(couponsClick: (() -> Unit)?) {
        this.couponsClick = couponsClick
    }

    override fun bind(holder: BaseViewHolder, item: YpCouponBean.ItemsBean, position: Int) {
        val ctx = holder.itemView.context
        // A null amount or limit goes into its format as an empty string.
        holder.getView<TextView>(R.id.tvCouponAmount).text = ctx.getString(R.string.mall_price_format, item.amount ?: "")
        holder.getView<TextView>(R.id.tvCouponTitle).text = item.title
        holder.getView<TextView>(R.id.tvCouponLimit).text = ctx.getString(R.string.mall_coupon_limit_format, item.limit_amount ?: "")
        // With no callback set, a tap does nothing.
        holder.itemView.setOnClickListener { couponsClick?.invoke() }
    }
}
