/*
 * Lets the full-screen image viewer load its pictures through Glide. Each request goes into a
 * target that passes Glide's start, success and failure events on to the viewer's callback.
 */
package com.dorronor.mall.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.ielse.imagewatcher.ImageWatcher

/** Loads the full-screen preview images with Glide and reports each state to the viewer. */
class GlideSimpleLoader : ImageWatcher.Loader {
    override fun load(context: Context, uri: Uri, lc: ImageWatcher.LoadCallback) {
        // SimpleTarget has no view to measure, so Glide loads at the original size. Each state
        // goes to lc unchanged, which lets the viewer show its placeholder, its image or its error
        // drawable.
        Glide.with(context).load(uri).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = lc.onResourceReady(resource)

            override fun onLoadStarted(placeholder: Drawable?) = lc.onLoadStarted(placeholder)

            override fun onLoadFailed(errorDrawable: Drawable?) = lc.onLoadFailed(errorDrawable)
        })
    }
}
