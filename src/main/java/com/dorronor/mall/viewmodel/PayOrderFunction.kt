package com.dorronor.mall.viewmodel

import com.dorronor.common.model.Data_WaiMai_PayOrder
import com.dorronor.common.utils.BaseResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.functions.Function

/**
 * Parses a payment reply; a reply with an error becomes an exception carrying the backend's
 * message, so the subscriber's onFailure shows it.
 */
class PayOrderFunction : Function<String, BaseResponse<Data_WaiMai_PayOrder>> {
    override fun apply(json: String): BaseResponse<Data_WaiMai_PayOrder> {
        val response = Gson().fromJson<BaseResponse<Data_WaiMai_PayOrder>>(
                json, object : TypeToken<BaseResponse<Data_WaiMai_PayOrder>>() {}.type)
        // Any error other than 0 fails the stream here, before the subscriber sees the reply; a
        // null message leaves the exception without one.
        if (response.error != 0) throw IllegalStateException(response.message)
        return response
    }
}
