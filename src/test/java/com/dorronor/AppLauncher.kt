package com.dorronor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorronor.test.Backend
import com.dorronor.test.waitFor
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The run command (see README): starts the backend stand-in, launches MainActivity under Robolectric, prints the
 * texts on screen and writes target/screens/main.png. Not named like a test, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun run() {
        Backend.use()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until llModule holds its first module view, with 10000 passed to waitFor as the
        // limit.
        waitFor(10000) { main.findViewById<ViewGroup>(R.id.llModule).childCount > 0 }
        // Glide fetches the pictures from the stand-in over HTTP and hands them to the main thread.
        repeat(30) {
            // idle() runs the work queued on the main looper, and the sleep gives the HTTP threads
            // time. That is 30 × 100 ms, about 3 s in all.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        val root = main.window.decorView
        printTexts(root)
        // The decor view must already be laid out, because a width or height of 0 makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/main.png")
        // Creates target/screens on a first run, before anything is written.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // isShown is false when any ancestor is hidden, so hidden branches print nothing.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
