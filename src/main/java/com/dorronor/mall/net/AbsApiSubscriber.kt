package com.dorronor.mall.net

import io.reactivex.subscribers.DisposableSubscriber

/**
 * Subscriber of a request: a reply goes to [onSuccess], a failure to [onFailure] with the
 * exception's message (the backend's own message when the reply carried an error).
 */
abstract class AbsApiSubscriber<T> : DisposableSubscriber<T>() {
    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(t: Throwable) {
        onFailure(t, t.message)
    }

    override fun onComplete() {}

    abstract fun onSuccess(t: T?)

    abstract fun onFailure(t: Throwable?, error: String?)
}
