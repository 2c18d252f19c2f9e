/*
 * Turns dp into pixels using the context's display density; for example, 8 dp at density 2.0 gives
 * 16.0 px.
 */
package com.dorronor.mall.widget

import android.content.Context
import android.util.TypedValue

fun Int.dp2px(context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), context.resources.displayMetrics)

@JvmName("dp2pxOf")
fun dp2px(value: Int, context: Context): Float = value.dp2px(context)
