package com.dorronor.test

import android.os.Looper
import backend.BackendServer
import com.dorronor.common.utils.Api
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** The backend stand-in, started once for all tests; [use] points the app's settings at it, signed out. */
object Backend {
    val server: BackendServer by lazy { BackendServer.start(0) }

    fun use(token: String = ""): BackendServer {
        Api.BASE_URL = server.baseUrl()
        Api.ROUTE_URL = server.baseUrl()
        Api.TOKEN = token
        return server
    }
}

/** Idles the main looper until [condition] holds, failing after [timeoutMs]. */
fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > deadline) fail("condition not met in $timeoutMs ms")
        Thread.sleep(10)
    }
}
