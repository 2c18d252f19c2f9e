/*
 * Writes debug and info messages to Logcat, all under one tag.
 */
package com.dorronor.common.utils

import android.util.Log

object LogUtil {
    private const val TAG = "dorronor"

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }
}
