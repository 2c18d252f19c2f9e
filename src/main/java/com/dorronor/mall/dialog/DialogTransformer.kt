/*
 * Wraps a Flowable request in a progress dialog that is shown on subscription and dismissed when
 * the stream completes, fails or is cancelled.
 */
package com.dorronor.mall.dialog

import android.app.ProgressDialog
import android.content.Context
import com.dorronor.waimai.R
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import org.reactivestreams.Publisher

/** Shows a progress dialog (when [showDialog]) from the subscription until the request ends. */
class DialogTransformer<T>(private val context: Context, private val showDialog: Boolean) : FlowableTransformer<T, T> {
    override fun apply(upstream: Flowable<T>): Publisher<T> {
        // Without a dialog the stream passes through unchanged.
        if (!showDialog) return upstream
        var dialog: ProgressDialog? = null
        // The subscribeOn below moves the subscription, and so the dialog's creation in
        // doOnSubscribe, onto the main thread; doFinally dismisses the same dialog.
        return upstream
                .doOnSubscribe { dialog = ProgressDialog.show(context, null, context.getString(R.string.act_loading)) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .doFinally { dialog?.dismiss() }
    }
}
