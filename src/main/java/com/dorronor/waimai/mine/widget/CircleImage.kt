package com.dorronor.waimai.mine.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/** An image view that shows its image clipped to the largest circle that fits in it. */
class CircleImage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        clip.reset()
        // Rebuilt on every draw, so size changes apply. A 200×100 view gets a circle of radius 50
        // centred at (100, 50).
        clip.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        // Restoring afterwards lifts the clip, so drawing done after onDraw is not cut to the
        // circle.
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
