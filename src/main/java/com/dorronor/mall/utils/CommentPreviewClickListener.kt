package com.dorronor.mall.utils

import android.net.Uri
import com.github.ielse.imagewatcher.ImageWatcherHelper

/** A tap on one of a comment's photos: shows all its photos full-screen, from the tapped one. */
class CommentPreviewClickListener(private val helper: ImageWatcherHelper) {
    fun onPreview(photos: List<String>, position: Int) {
        // position indexes the mapped list, so it must lie within the bounds of photos.
        helper.show(photos.map { Uri.parse(it) }, position)
    }
}
