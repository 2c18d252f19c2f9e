package com.dorronor.mall

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri

import com.dorronor.waimai.R

/**
 * Height of the system status bar in pixels, 0 when the platform names none.
 */
fun getStatusBarHeight(activity: Activity): Int {
    // The dimension is looked up by name at run time; an id of 0 means there is no such resource.
    val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
}

/**
 * Parses a hex colour sent with or without the leading "#"; an empty or invalid value gives [default].
 */
fun toColor(color: String?, default: Int = Color.BLACK): Int {
    if (color.isNullOrEmpty()) return default
    return try {
        // A colour sent as "FF4D5B" gets its "#" added; parseColor throws on anything it cannot
        // read.
        Color.parseColor(if (color.startsWith("#")) color else "#$color")
    } catch (e: IllegalArgumentException) {
        default
    }
}

/**
 * A price as shown to the buyer, e.g. "12.5" gives "¥12.50".
 */
fun moneyFormat(money: String?): String = "¥" + String.format("%.2f", money.toDoubleValue())

/**
 * Asks before dialling; the positive button opens the dialler with the number filled in.
 */
fun getCallPhoneDialog(context: Context, phone: String): AlertDialog {
    // ACTION_DIAL needs no call permission; the user still has to press call in the dialler.
    return AlertDialog.Builder(context)
            .setTitle(R.string.mall_utils_call_phone)
            .setMessage(phone)
            .setPositiveButton(R.string.mall_utils_call) { _, _ ->
                context.startActivityFromAny(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}

/** Starts [intent]; a context that is not an Activity can only start one in a new task. */
fun Context.startActivityFromAny(intent: Intent) {
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/**
 * Null or non-numeric text becomes 0, so moneyFormat shows "abc" as "¥0.00".
 */
fun String?.toDoubleValue(): Double = this?.toDoubleOrNull() ?: 0.0

fun String?.toIntValue(): Int = this?.toIntOrNull() ?: 0

fun String?.toLongValue(): Long = this?.toLongOrNull() ?: 0L
