/*
 * Runs a payment started from a web page: it posts an order request for an hbPackage or card
 * payment, then hands the returned order data to WaiMaiPay. The rebackurl from the request is kept
 * and published through paymentResultUrl in three cases: WaiMaiPay reports success, the server
 * returns error 0 with no order data, or a RefreshEvent with message "weixin_pay_success" arrives
 * over EventBus. Failures surface as text in tip.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.text.TextUtils
import com.dorronor.common.model.Data_WaiMai_PayOrder
import com.dorronor.common.model.RefreshEvent
import com.dorronor.common.model.WebPaymentJson
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.WaiMaiPay
import com.dorronor.mall.dialog.DialogTransformer
import com.dorronor.mall.net.AbsApiSubscriber
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class WebPayViewModel(application: Application) : BaseViewModel(application), WaiMaiPay.OnPayListener {
    /**
     * 支付完成后要跳转的地址
     */
    val paymentResultUrl = MutableLiveData<String?>()
    /**
     * Holds failure text: the error string if it is non-empty, otherwise the throwable's message;
     * if both are empty, nothing is posted.
     */
    val tip = MutableLiveData<String?>()
    private var waimaiPay: WaiMaiPay? = null
    /**
     * Overwritten by every requestPay and read by onFinish, onSuccess and onMessageEvent, so a
     * late callback publishes the most recent request's URL.
     */
    private var rebackUrl: String? = null

    init {
        // EventBus throws on register if the class has no @Subscribe method, so onMessageEvent
        // must stay.
        EventBus.getDefault().register(this)
    }

    override fun onFinish(success: Boolean) {
        // A failed payment publishes nothing, so the observer never gets a URL.
        if (success) {
            paymentResultUrl.value = rebackUrl
        }
    }

    fun requestPay(webPaymentJson: WebPaymentJson, context: Context) {
        // Each request pays through the context it was given, so a recreated screen's old one is
        // not kept.
        waimaiPay = WaiMaiPay(context, this)
        // Set before the request starts so every success path can read it.
        this.rebackUrl = webPaymentJson.rebackurl
        // Results are observed on the main thread because the callbacks assign LiveData.value,
        // which must be set on the main thread.
        val subscriber = getRequest(webPaymentJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data_WaiMai_PayOrder>>() {
                    override fun onSuccess(t: BaseResponse<Data_WaiMai_PayOrder>?) {
                        t?.run {
                            val error = this.error
                            val data = this.data

                            // A non-zero error code posts neither a URL nor a tip.
                            if (error == 0) {
                                if (null != data) {
                                    waimaiPay?.pay(webPaymentJson.code, data)
                                } else {
                                    // There is no order to pay, so the reback URL is published
                                    // directly.
                                    paymentResultUrl.value = rebackUrl
                                }
                            }
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        when {
                            !TextUtils.isEmpty(error) -> {
                                tip.value = error
                            }
                            t?.message.isNullOrEmpty().not() -> {
                                tip.value = t?.message
                            }
                        }
                    }
                })
        addDisposable(subscriber)
    }

    private fun getRequest(webPaymentJson: WebPaymentJson): Flowable<BaseResponse<Data_WaiMai_PayOrder>> {
        var path = ""
        val rootObj = JSONObject()
        // Only "hbPackage" and "card" build a request; any other value fails with 参数错误！ unsent.
        when (webPaymentJson.from) {
            "hbPackage" -> {
                path = "client/payment/hbPackage"
                rootObj.put("code", webPaymentJson.code)
                rootObj.put("package_id", webPaymentJson.package_id)
            }
            "card" -> {
                path = "client/payment/peicard"
                rootObj.put("code", webPaymentJson.code)
                rootObj.put("card_id", webPaymentJson.card_id)
            }
            else -> {
                return Flowable.error(IllegalArgumentException("参数错误！"))
            }
        }
        // The JSON body is posted as a string to the chosen path, and each response is mapped by
        // PayOrderFunction.
        return HttpUtils.postWithObserver(path, rootObj.toString())
                .map(PayOrderFunction())
    }

    @Subscribe
    fun onMessageEvent(event: RefreshEvent) {
        // Only an exact match on this message counts as a completed payment.
        if (event.getmMsg() == "weixin_pay_success") {
            paymentResultUrl.value = rebackUrl
        }
    }
}
