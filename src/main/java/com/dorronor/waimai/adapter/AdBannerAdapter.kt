/*
 * Feeds a looping ad banner by claiming an almost endless item count and folding every adapter
 * position back onto the real ad list with a modulo, so scrolling can run on in one direction.
 * Each row loads its ad picture, is sized to the screen width less 30dp, and reports clicks with
 * the real index.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.Utils
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R

class AdBannerAdapter(
    context: Context
) : BaseRvAdapter<ShopDetail.AdBean>(context) {
    // Maps the endless adapter position onto the real data index
    fun getTruePosition(position: Int) = if (data.size > 0) position % data.size else 0

    fun getdTrueItemCount() = data?.size ?: 0

    // Reports an effectively endless count so the banner can loop, or none without ads
    override
    fun getItemCount(): Int {
        return if (getdTrueItemCount() == 0) 0 else Integer.MAX_VALUE
    }

    override
    fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.list_item_ad_layout
    }

    override
    fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {

        val item = data[getTruePosition(position)]
        Utils.LoadStrPicture(context, item.photo, viewHolder.getView<ImageView>(R.id.iv_ad))
        viewHolder.itemView.run {
            val lp = layoutParams
            // Set on every bind so a reused row always gets screen width minus 30dp; at density 3
            // that is 1080 − 90 = 990px on a 1080px screen.
            lp.width =
                    this@AdBannerAdapter.context.resources.displayMetrics.widthPixels - dp2px(30, this@AdBannerAdapter.context).toInt()
            layoutParams = lp
        }
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener gets the real index, which matches data, not the huge adapter
                // position.
                listener?.onItemClick(
                    getTruePosition(position),
                    item
                )
            }
        })
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
