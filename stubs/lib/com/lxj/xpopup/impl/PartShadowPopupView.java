// Stand-in for XPopup's PartShadowPopupView: a popup under its anchor whose area below the content is
// shaded (half-transparent black background).
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public abstract class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
    }
}
