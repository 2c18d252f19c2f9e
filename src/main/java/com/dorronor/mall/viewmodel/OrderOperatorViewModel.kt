/*
 * Both public calls post a JSON body to a backend path and send the parsed data to their own
 * LiveData, while any failure goes to the shared tip, so a screen observes both. request builds
 * the chain: it parses with the caller's Type, delivers on the main thread, shows
 * DialogTransformer's dialog and registers the subscription with addDisposable, so onCleared
 * disposes it.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.dialog.DialogTransformer
import com.dorronor.mall.model.CutShareInfo
import com.dorronor.mall.model.PintuanDetailInfoBean
import com.dorronor.mall.net.AbsApiSubscriber
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.lang.reflect.Type

/** Fetches the share cards of an order's bargain or group buy; failures go to [tip]. */
class OrderOperatorViewModel(application: Application) : BaseViewModel(application) {
    val tip = MutableLiveData<String?>()
    val cutShareInfo = MutableLiveData<CutShareInfo?>()
    val pintuanInfo = MutableLiveData<PintuanDetailInfoBean?>()

    fun getCutShareInfo(context: Context, logId: String?) {
        // org.json drops a key put with a null value, so a null logId sends a body without log_id;
        // the anonymous TypeToken keeps the full generic type that request cannot recover from its
        // erased T.
        request(context, "mall/order/cutShare", JSONObject().put("log_id", logId),
                object : TypeToken<BaseResponse<CutShareInfo>>() {}.type, cutShareInfo)
    }

    fun getPintuanInfo(context: Context, orderId: String?) {
        request(context, "mall/order/pintuanShare", JSONObject().put("order_id", orderId),
                object : TypeToken<BaseResponse<PintuanDetailInfoBean>>() {}.type, pintuanInfo)
    }

    private fun <T> request(context: Context, path: String, body: JSONObject, type: Type, result: MutableLiveData<T?>) {
        addDisposable(HttpUtils.postWithObserver(path, body.toString())
                .map { Gson().fromJson<BaseResponse<T>>(it, type) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<T>>() {
                    override fun onSuccess(t: BaseResponse<T>?) {
                        val data = t?.data
                        // A null reply fails error == 0 and posts an empty tip; a reply with error
                        // 0 but null data also goes to tip, with its message.
                        if (t?.error == 0 && data != null) result.value = data else tip.value = t?.message ?: ""
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        // With no error text this posts t.toString(), which reads "null" when t is
                        // null as well.
                        tip.value = error ?: t.toString()
                    }
                }))
    }
}
