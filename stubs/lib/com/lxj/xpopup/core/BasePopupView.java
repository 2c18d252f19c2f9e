// Stand-in for XPopup's BasePopupView: a FrameLayout that inflates getImplLayoutId() into itself when
// constructed, and is shown in a PopupWindow under an anchor, filling the width and the height below it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupView extends FrameLayout {
    private PopupWindow window;

    public BasePopupView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getImplLayoutId(), this, true);
    }

    protected abstract int getImplLayoutId();

    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int below = anchor.getRootView().getHeight() - location[1] - anchor.getHeight();
        window = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                below > 0 ? below : ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.setOnDismissListener(() -> window = null);
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }
}
