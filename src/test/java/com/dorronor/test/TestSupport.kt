package com.dorronor.test

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.ViewGroup
import backend.BackendServer
import com.dorronor.common.utils.Api
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** The backend stand-in, started once for all tests; [use] points the app's settings at it, signed out. */
object Backend {
    /**
     * Port 0 takes a free port; lazy, so one server serves every test in the JVM.
     */
    val server: BackendServer by lazy { BackendServer.start(0) }

    fun use(token: String = ""): BackendServer {
        Api.BASE_URL = server.baseUrl()
        Api.ROUTE_URL = server.baseUrl()
        Api.TOKEN = token
        return server
    }

    /** Runs [block] with nothing listening where the app asks, lets the failures land, then comes back. */
    fun offline(block: () -> Unit) {
        // Port 1 on loopback, where nothing listens, so requests fail quickly.
        Api.BASE_URL = "http://127.0.0.1:1/"
        block()
        // Gives background requests time to fail before idling the main looper, which delivers
        // their callbacks.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        Api.BASE_URL = server.baseUrl()
    }
}

/** Idles the main looper until [condition] holds, failing after [timeoutMs]. */
fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idles first, so callbacks already posted run before the check.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > deadline) fail("condition not met in $timeoutMs ms")
        // Gives background threads time between checks.
        Thread.sleep(10)
    }
}

/** A finger pulls the list in [srl] up from its end, as for more, through the window and every view around it. */
fun pullUp(srl: ViewGroup) {
    (srl.getChildAt(0) as RecyclerView).run { scrollToPosition(adapter!!.itemCount - 1) }
    // Scrolling requests a layout; touches before it lands would hit stale positions.
    waitFor { !srl.isLayoutRequested }
    // Starts 20 px above the bottom of srl in window coordinates, then moves up by 30 and by 300
    // px.
    val y = IntArray(2).also { srl.getLocationInWindow(it) }[1] + srl.height - 20f
    listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y - 30, MotionEvent.ACTION_MOVE to y - 300, MotionEvent.ACTION_UP to y - 300)
            .forEach { (action, y) -> srl.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0)) }
}
