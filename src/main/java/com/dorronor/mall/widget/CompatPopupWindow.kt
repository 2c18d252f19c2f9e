package com.dorronor.mall.widget

import android.view.View
import android.widget.PopupWindow

/** The web page's menu popup: a plain PopupWindow, shown wrap-content as a drop-down under its anchor. */
class CompatPopupWindow(contentView: View, width: Int, height: Int) : PopupWindow(contentView, width, height)
