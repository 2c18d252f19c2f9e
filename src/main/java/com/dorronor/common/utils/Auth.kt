package com.dorronor.common.utils

import android.text.TextUtils

/**
 * A null token also counts as signed out.
 */
object Auth {
    /** A member is signed in while [Api.TOKEN] holds a token. */
    @JvmStatic
    fun hasLogin(): Boolean = !TextUtils.isEmpty(Api.TOKEN)
}
