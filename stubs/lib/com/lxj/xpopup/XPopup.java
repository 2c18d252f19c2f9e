// Stand-in for XPopup's entry point (1.x form XPopup.get(context)): picks a popup view and an anchor,
// shows the popup under the anchor, and takes down the one showing.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    /** The popup last shown; dismissing one already taken down does nothing. */
    private static BasePopupView showing;
    private BasePopupView popupView;
    private View anchor;

    public static XPopup get(Context context) {
        return new XPopup();
    }

    public XPopup asCustom(BasePopupView popupView) {
        this.popupView = popupView;
        return this;
    }

    public XPopup atView(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public void show() {
        dismiss();
        showing = popupView;
        popupView.show(anchor);
    }

    public void dismiss() {
        if (showing != null) {
            showing.dismiss();
            showing = null;
        }
    }
}
