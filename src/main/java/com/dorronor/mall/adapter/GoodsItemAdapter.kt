/*
 * Binds the mall's goods rows. bind fills each row from a GoodsBean item, colours the price and
 * button with a tint parsed from the module colour, and routes row taps through JHRoute. The
 * subclasses below only choose among the list, large, card and small layouts and pass on whichever
 * of colour, style and button text their module supplies.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.toColor
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R

/**
 * The goods rows of every goods list of the mall (home-page and yellow-page modules, goods lists):
 * photo, title, price and button in the module's [color] (hex, "#" optional), the old price struck
 * through, the sales; the button shows [button] (or "立即购买"), filled with the colour unless [style]
 * is "2" (then outlined). A tap on a row follows the item's link.
 */
open class GoodsItemAdapter(
        layoutId: Int,
        private val color: String? = null,
        private val style: String? = null,
        private val button: String? = null
) : MallAdapter<GoodsBean.ItemsBean>(layoutId) {

    /**
     * Every shown view is set on each bind, so a recycled row shows only the current item's
     * values.
     */
    override fun bind(holder: BaseViewHolder, item: GoodsBean.ItemsBean, position: Int) {
        val ctx = holder.itemView.context
        // A null, empty or unparsable colour falls back to #FF4D5B, while "FF0000" without "#"
        // still parses, to red.
        val tint = toColor(color, Color.parseColor("#FF4D5B"))
        Glide.with(ctx).load(item.photo).into(holder.getView<ImageView>(R.id.ivGoodsPhoto))
        holder.getView<TextView>(R.id.tvGoodsTitle).text = item.title
        holder.getView<TextView>(R.id.tvGoodsPrice).apply {
            text = ctx.getString(R.string.mall_price_format, item.price ?: "")
            setTextColor(tint)
        }
        holder.getView<TextView>(R.id.tvGoodsOldPrice).apply {
            // The old price hides when empty. Its strike-through flag is ORed in, so repeated
            // binds keep it set without changing anything else.
            visibility = if (item.oldprice.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = ctx.getString(R.string.mall_price_format, item.oldprice ?: "")
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        holder.getView<TextView>(R.id.tvGoodsSales).apply {
            visibility = if (item.sales.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = ctx.getString(R.string.mall_sales_format, item.sales ?: "")
        }
        holder.getView<TextView>(R.id.tvGoodsButton).apply {
            text = if (button.isNullOrEmpty()) ctx.getString(R.string.mall_buy_now) else button
            // Only the exact string "2" gives an outline: a 1 dp stroke in the tint with
            // tint-coloured text. Any other style, null included, fills the background with the
            // tint and uses white text.
            val outlined = style == "2"
            background = GradientDrawable().apply {
                cornerRadius = 4.dp2px(ctx)
                if (outlined) setStroke(1.dp2px(ctx).toInt(), tint) else setColor(tint)
            }
            setTextColor(if (outlined) tint else Color.WHITE)
        }
        // The listener captures this item's link; when a recycled row is rebound, the listener is
        // replaced.
        holder.itemView.setOnClickListener { JHRoute.route(item.link) }
    }
}

/**
 * Rush-buy adapters pass only the colour, so style stays null, which gives a filled button, and
 * the default button text shows.
 */
class HpRushBuyListAdapter(color: String?) : GoodsItemAdapter(R.layout.mall_item_goods_list, color)
class HpRushBuyLargeAdapter(color: String?) : GoodsItemAdapter(R.layout.mall_item_goods_large, color)
class HpRushBuyCardAdapter(color: String?) : GoodsItemAdapter(R.layout.mall_item_goods_card, color)

class HpGroupBuyListAdapter(color: String?) : GoodsItemAdapter(R.layout.mall_item_goods_list, color)
/**
 * Only the large group-buy layout takes custom button text; it is passed by name so that style
 * stays null.
 */
class HpGroupBuyLargeAdapter(color: String?, button: String?) : GoodsItemAdapter(R.layout.mall_item_goods_large, color, button = button)
class HpGroupBuyCardAdapter(color: String?) : GoodsItemAdapter(R.layout.mall_item_goods_card, color)

/**
 * These constructors take style, colour, button, while the base takes colour, style, button, so
 * the arguments are reordered here.
 */
class HpBargainListAdapter(style: String?, color: String?, button: String?) : GoodsItemAdapter(R.layout.mall_item_goods_list, color, style, button)
class HpBargainLargeAdapter(style: String?, color: String?, button: String?) : GoodsItemAdapter(R.layout.mall_item_goods_large, color, style, button)
class HpBargainCardAdapter(style: String?, color: String?, button: String?) : GoodsItemAdapter(R.layout.mall_item_goods_card, color, style, button)

class HpRecommendListAdapter(style: String?, color: String?, button: String?) : GoodsItemAdapter(R.layout.mall_item_goods_list, color, style, button)
class HpRecommendLargeAdapter(style: String?, color: String?, button: String?) : GoodsItemAdapter(R.layout.mall_item_goods_large, color, style, button)
class HpRecommendCardAdapter(style: String?, color: String?, button: String?) : GoodsItemAdapter(R.layout.mall_item_goods_card, color, style, button)

class HpGoodsListAdapter(style: String?, color: String?) : GoodsItemAdapter(R.layout.mall_item_goods_list, color, style)
class HpGoodsCardAdapter(style: String?, color: String?) : GoodsItemAdapter(R.layout.mall_item_goods_card, color, style)

/**
 * Yellow-page adapters keep the #FF4D5B tint, filled buttons and the default text; only the layout
 * differs.
 */
class YpRushBuyAdapter : GoodsItemAdapter(R.layout.mall_item_goods_card)
class YpBargainAdapter : GoodsItemAdapter(R.layout.mall_item_goods_list)
class YpGroupBuyAdapter : GoodsItemAdapter(R.layout.mall_item_goods_list)
class YpRecommendAdapter : GoodsItemAdapter(R.layout.mall_item_goods_small)
