package com.dorronor.common.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dorronor.mall.widget.dp2px
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The parse helpers trim first, so " 12 " gives 12; null or non-numeric text gives 0.
 */
object Utils {
    /** Loads the picture at [url] into [imageView]; a null context falls back to the view's. */
    @JvmStatic
    fun LoadStrPicture(context: Context?, url: String?, imageView: ImageView) {
        // Glide binds the load to the lifecycle of whichever context is used here.
        Glide.with(context ?: imageView.context).load(url).into(imageView)
    }

    /** Loads the picture cropped to a circle. */
    @JvmStatic
    fun LoadCircslPicture(context: Context?, url: String?, imageView: ImageView) {
        Glide.with(context ?: imageView.context).load(url)
                .apply(RequestOptions.circleCropTransform()).into(imageView)
    }

    /** Loads the picture with 4 dp rounded corners. */
    @JvmStatic
    fun LoadRoundPicture(context: Context?, url: String?, imageView: ImageView) {
        // 4 dp is converted with this context, so the radius follows the screen density.
        val ctx = context ?: imageView.context
        Glide.with(ctx).load(url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(4.dp2px(ctx).toInt()))).into(imageView)
    }

    /** The number in [value], or 0 when it is not one. */
    @JvmStatic
    fun parseLong(value: String?): Long = value?.trim()?.toLongOrNull() ?: 0L

    /** The number in [value], or 0 when it is not one. */
    @JvmStatic
    fun parseDouble(value: String?): Double = value?.trim()?.toDoubleOrNull() ?: 0.0

    /** [date] written with the SimpleDateFormat [pattern]. */
    @JvmStatic
    fun formatTime(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
