package com.dorronor.common.utils

import android.content.Context
import com.dorronor.common.model.Data_WaiMai_PayOrder
import paystub.PayClient

/** Hands a pay order to the payment client and reports to [listener] whether it was paid. */
class WaiMaiPay(private val context: Context, private val listener: OnPayListener) {

    fun pay(code: String?, data: Data_WaiMai_PayOrder) {
        PayClient.pay(context, code, data.order_id, data.amount) { paid -> listener.onFinish(paid) }
    }

    interface OnPayListener {
        fun onFinish(success: Boolean)
    }
}
