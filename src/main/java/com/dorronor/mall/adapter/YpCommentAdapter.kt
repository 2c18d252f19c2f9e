/*
 * Binds a shop's comment rows through MallAdapter's bind hook. Each row gets the face, the name, a
 * date, the text and a strip of photo thumbnails that is rebuilt on every bind. A tap on a
 * thumbnail passes the whole photo list and the tapped index to the listener set by
 * setPreviewClickListener.
 */
package com.dorronor.mall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.mall.model.YpCommentBean
import com.dorronor.mall.utils.CommentPreviewClickListener
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A shop's comments: face, name, date, text and a row of photos; a tap on a photo previews them all. */
class YpCommentAdapter : MallAdapter<YpCommentBean.ItemsBean>(R.layout.mall_item_comment) {
    private var previewClickListener: CommentPreviewClickListener? = null

    fun setPreviewClickListener(listener: CommentPreviewClickListener?) {
        previewClickListener = listener
    }

    override fun bind(holder: BaseViewHolder, item: YpCommentBean.ItemsBean, position: Int) {
        val ctx = holder.itemView.context
        Glide.with(ctx).load(item.face).into(holder.getView<ImageView>(R.id.ivCommentFace))
        holder.getView<TextView>(R.id.tvCommentName).text = item.nickname
        // dateline is unix seconds as text
        holder.getView<TextView>(R.id.tvCommentTime).text = item.dateline?.toLongOrNull()
                ?.let { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(it * 1000)) } ?: item.dateline
        holder.getView<TextView>(R.id.tvCommentContent).text = item.content
        val photos = item.photos ?: emptyList<String>()
        val llPhotos = holder.getView<LinearLayout>(R.id.llCommentPhotos)
        // Rows are recycled, so the previous comment's thumbnails are removed before this
        // comment's are added.
        llPhotos.removeAllViews()
        // With no photos the strip is hidden and takes no space.
        llPhotos.visibility = if (photos.isEmpty()) View.GONE else View.VISIBLE
        // Each thumbnail is a 72 dp square, with a 4 dp end margin between thumbnails.
        val size = 72.dp2px(ctx).toInt()
        photos.forEachIndexed { index, url ->
            val iv = ImageView(ctx)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            llPhotos.addView(iv, LinearLayout.LayoutParams(size, size).apply { marginEnd = 4.dp2px(ctx).toInt() })
            Glide.with(ctx).load(url).into(iv)
            // Each listener keeps its own index, so a tap on the third photo opens the preview at
            // index 2.
            iv.setOnClickListener { previewClickListener?.onPreview(photos, index) }
        }
    }
}
