package com.dorronor.common.utils

import android.content.Context
import com.google.gson.Gson
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.lang.reflect.ParameterizedType

/**
 * Posts JSON bodies to the backend at [Api.BASE_URL], with the member's token in a KT-TOKEN header.
 */
object HttpUtils {
    /**
     * One shared client, so all calls reuse its connection pool and threads.
     */
    private val client = OkHttpClient()
    private val JSON = MediaType.parse("application/json; charset=utf-8")

    /**
     * The raw reply of a POST of [body] to BASE_URL + [path]; a failed call errors the Flowable.
     */
    @JvmStatic
    fun postWithObserver(path: String, body: String): Flowable<String> = Flowable.fromCallable {
        // Built inside the callable, so the token current at subscription is sent, not the one
        // current when this method was called.
        val request = Request.Builder().url(Api.BASE_URL + path)
                .header("KT-TOKEN", Api.TOKEN ?: "")
                .post(RequestBody.create(JSON, body)).build()
        // use closes the response on every path, including the error throw.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP " + response.code())
            response.body()!!.string()
        }
    }

    /**
     * The same request, parsed into the type that [callback]'s superclass names and delivered on
     * the main thread; a reply with an error shows its message instead. Disposing drops the reply.
     */
    @JvmStatic
    fun <T> postUrlWithBaseResponse(context: Context?, path: String, body: String, showDialog: Boolean, callback: OnRequestSuccess<T>): Disposable {
        // Works only when the callback's direct superclass is OnRequestSuccess with a concrete
        // type argument, as in an anonymous object.
        val type = (callback.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        return postWithObserver(path, body)
                .map { Gson().fromJson<T>(it, type) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only BaseResponse replies carry an error code; a reply of any other type
                    // always goes to onSuccess.
                    if (it is BaseResponse<*> && it.error != 0) {
                        ToastUtil.show(it.message)
                        callback.onFailure(path)
                    } else callback.onSuccess(path, it)
                }, {
                    ToastUtil.show(it.message ?: it.toString())
                    callback.onFailure(path)
                })
    }
}
