/*
 * Shows short, centered toasts through one shared Toast object, moving calls from any thread onto
 * the main looper so the toast is created and updated there.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.dorronor.waimai.MyApplication;

public class ToastUtil {
    /**
     * Created on the first show and reused afterwards, so a new message replaces the current
     * toast's text instead of queueing another toast.
     */
    static Toast mToast;

    public static void show(int res) {
        String s = MyApplication.getContext().getResources().getString(res);
        if (TextUtils.isEmpty(s)) {
            // An empty resource string makes the id itself show as a double, e.g. id 2131689472
            // displays "2.131689472E9".
            show(String.valueOf(Double.valueOf(res)));
        } else {
            show(s);
        }
    }

    /**
     * Shows the message only when the app is debuggable, so release users never see it.
     */
    public static void debugShow(int res) {
        Context context = MyApplication.getContext();
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            show(context.getString(res));
        }
    }

    public static void show(final String text) {
        // Off the main thread the toast is posted to the main looper.
        boolean offMainThread = Looper.myLooper() != Looper.getMainLooper();//判断是否在主线程
        if (offMainThread) {
            new Handler(Looper.getMainLooper()).post(() -> showInMainThread(text));//显示在主线程
        } else {
            showInMainThread(text);
        }

    }

    /**
     * Reached only through show(String), after its thread check, so this always runs on the main
     * thread.
     */
    private static void showInMainThread(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        // Gravity is set on every call because the reused toast is configured here rather than at
        // creation only.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
