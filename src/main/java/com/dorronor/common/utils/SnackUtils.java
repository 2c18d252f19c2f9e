/*
 * Shows a short Snackbar on the given view, first hiding the soft keyboard from the input view's
 * window when one is passed.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorronor.waimai.MyApplication;

public class SnackUtils {
    public static void show(View view, String string, View editText) {
        // Pass null as editText to leave the keyboard as it is; the keyboard is looked up through
        // the application context.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) MyApplication.context.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        Snackbar.make(view, string, Snackbar.LENGTH_SHORT)
                .show();
    }
}
