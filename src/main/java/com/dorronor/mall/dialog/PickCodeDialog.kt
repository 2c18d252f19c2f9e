/*
 * Fills a pick-up code dialog from a PickCodeInfo: the shop, the number, the stock name, the
 * formatted deadline and the code, a QR image of the code, and a mark when the code was used.
 */
package com.dorronor.mall.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.uuzuche.lib_zxing.activity.CodeUtils
import java.util.Date

/** Shows an order's pick-up code with its QR image, and marks it when it was used. */
class PickCodeDialog(context: Context, info: PickCodeInfo) : Dialog(context) {
    init {
        setContentView(R.layout.act_dialog_pick_code)
        findViewById<TextView>(R.id.tvPickShop).text = info.shopTitle
        findViewById<TextView>(R.id.tvPickNumber).text = context.getString(R.string.act_pick_number, info.number)
        findViewById<TextView>(R.id.tvPickStock).text = info.stockName
        // pickEndTime is read as epoch milliseconds and shown as a date with the time to the
        // minute.
        findViewById<TextView>(R.id.tvPickEndTime).text =
                context.getString(R.string.act_pick_end_time, Utils.formatTime(Date(info.pickEndTime), "yyyy-MM-dd HH:mm"))
        findViewById<TextView>(R.id.tvPickCode).text = info.pickCode
        // With a null or empty code, no QR image is made and the image view keeps what the layout
        // gives it.
        if (!info.pickCode.isNullOrEmpty()) {
            // The QR bitmap is 400 by 400 pixels, with no logo bitmap in its middle.
            findViewById<ImageView>(R.id.ivPickQrCode).setImageBitmap(CodeUtils.createImage(info.pickCode, 400, 400, null))
        }
        // The used mark takes no space unless the code was used.
        findViewById<View>(R.id.tvPickUsed).visibility = if (info.used) View.VISIBLE else View.GONE
    }
}
