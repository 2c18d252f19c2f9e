package com.dorronor.waimai.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object ScreenUtils {
    /**
     * Lets [view] reach under the status bar: on an activity the status bar turns transparent,
     * and the view is padded (and a fixed height grown) by the status bar's height.
     */
    @JvmStatic
    fun setImmersive(context: Context?, view: View) {
        if (context is Activity) {
            val window = context.window
            // statusBarColor only takes effect with the translucent flag cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // Keeps the existing flags and lets the layout extend under the status bar.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        val resources = view.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the platform dimen is not found, which leaves the view unchanged.
        val height = if (id > 0) resources.getDimensionPixelSize(id) else 0
        // Only a fixed height grows, since match_parent and wrap_content are negative. For
        // example, 48px with a 24px bar becomes 72px.
        view.layoutParams?.let { if (it.height > 0) it.height += height }
        // Padding adds up, so each call adds the status bar's height again.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }
}
