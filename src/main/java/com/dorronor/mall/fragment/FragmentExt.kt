package com.dorronor.mall.fragment

import android.support.v4.app.Fragment
import android.view.View

/** The fragment's view, which support Fragment 28 has no getter for that throws when it is absent. */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")
