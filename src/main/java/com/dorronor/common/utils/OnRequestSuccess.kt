package com.dorronor.common.utils

/**
 * Callback of [HttpUtils.postUrlWithBaseResponse]; the reply is parsed into the type argument of
 * the subclass.
 */
abstract class OnRequestSuccess<T> {
    /**
     * Does nothing by default; subclasses override what they need.
     */
    open fun onSuccess(url: String, data: T) {}

    /** Once a reply's error or a failed call has been shown. */
    open fun onFailure(url: String) {}
}
