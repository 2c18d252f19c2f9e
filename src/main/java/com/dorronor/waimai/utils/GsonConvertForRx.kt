package com.dorronor.waimai.utils

import com.google.gson.Gson
import io.reactivex.functions.Function
import java.lang.reflect.ParameterizedType

/**
 * Parses a reply into the type that the subclass names, e.g.
 * `object : GsonConvertForRx<BaseResponse<ShopDetailBean>>() {}`.
 */
abstract class GsonConvertForRx<T> : Function<String, T> {
    /**
     * Read from the direct superclass, so the immediate subclass must name a concrete type. A
     * deeper subclass fails this cast.
     */
    private val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

    override fun apply(json: String): T = Gson().fromJson(json, type)
}
