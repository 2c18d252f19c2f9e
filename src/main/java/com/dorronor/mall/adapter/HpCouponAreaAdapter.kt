package com.dorronor.mall.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpActivityBean
import com.dorronor.waimai.R

/** The banner images of a coupon-area activity module, in a row; a tap follows the image's link. */
class HpCouponAreaAdapter : MallAdapter<HpActivityBean.ContentBean>(R.layout.mall_item_coupon_area) {
    /**
     * Only the banner and its link are used; both are set on every bind, so a recycled row never
     * keeps an old link.
     */
    override fun bind(holder: BaseViewHolder, item: HpActivityBean.ContentBean, position: Int) {
        Glide.with(holder.itemView.context).load(item.banner).into(holder.getView<ImageView>(R.id.ivCouponBanner))
        holder.itemView.setOnClickListener { JHRoute.route(item.advlink) }
    }
}
