package com.dorronor.mall.net

import io.reactivex.subscribers.DisposableSubscriber

/**
 * Subscriber of a request: a reply goes to [onSuccess], a failure to [onFailure] with the
 * exception's message (PayOrderFunction turns an error reply into such a failure, with the backend's message).
 */
abstract class AbsApiSubscriber<T> : DisposableSubscriber<T>() {
    override fun onNext(t: T) {
        onSuccess(t)
    }

    /**
     * The message may be null; subclasses get it as it is.
     */
    override fun onError(t: Throwable) {
        onFailure(t, t.message)
    }

    /**
     * Nothing is done on completion; results arrive only through onNext.
     */
    override fun onComplete() {}

    abstract fun onSuccess(t: T?)

    abstract fun onFailure(t: Throwable?, error: String?)
}
