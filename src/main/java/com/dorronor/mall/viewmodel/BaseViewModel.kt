package com.dorronor.mall.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Holds the view model's running requests and disposes of them when it is cleared. */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Requests still running when the view model is cleared are disposed here, so their callbacks
     * no longer reach it.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
