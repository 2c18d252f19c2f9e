package com.dorronor.mall.widget

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * PopupWindow whose drop-down stays below its anchor on Android 7+ also when it is as high as the
 * screen: a MATCH_PARENT height becomes the room left under the anchor.
 */
class CompatPopupWindow(contentView: View, width: Int, height: Int) : PopupWindow(contentView, width, height) {

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && height == ViewGroup.LayoutParams.MATCH_PARENT) {
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)
            height = anchor.resources.displayMetrics.heightPixels - rect.bottom
        }
        super.showAsDropDown(anchor, xoff, yoff)
    }
}
