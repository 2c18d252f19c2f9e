/*
 * Smoothly scrolls a horizontal RecyclerView on demand so that a chosen item ends up centred.
 * snapToTargetPosition builds a LinearSmoothScroller, and once the target view is laid out,
 * onTargetFound measures how far its centre lies from the list's centre. It then replaces the
 * scroll with that exact distance and a decelerating time. An OrientationHelper is cached across
 * calls and rebuilt only when the layout manager changes.
 */
package com.dorronor.waimai.adapter

import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View

class HorizontalCenterSnapHelper(private val mRecyclerView: RecyclerView) {

    private var mHorizontalHelper: OrientationHelper? = null


    fun snapToTargetPosition(targetPos: Int) {
        // A layout manager without a scroll vector can't tell which way to scroll, so nothing
        // happens for it.
        if (mRecyclerView.layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return
        }
        val manager = mRecyclerView.layoutManager!!
        val scroller = createScroller(manager) ?: return
        if (targetPos == RecyclerView.NO_POSITION) return
        scroller.targetPosition = targetPos
        mRecyclerView.layoutManager!!.startSmoothScroll(scroller)
    }


    private fun createScroller(layoutManager: RecyclerView.LayoutManager): LinearSmoothScroller? {
        return createSnapScroller(layoutManager)
    }


    protected fun createSnapScroller(layoutManager: RecyclerView.LayoutManager): LinearSmoothScroller? {
        return if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            null
        } else object : LinearSmoothScroller(mRecyclerView.context) {
            override fun onTargetFound(
                targetView: View,
                state: RecyclerView.State,
                action: RecyclerView.SmoothScroller.Action
            ) {
                // Overrides the scroller's default placement with the centring offset; a positive
                // dx moves the target left toward the centre.
                val snapDistances =
                    this@HorizontalCenterSnapHelper.calculateDistanceToFinalSnap(
                        mRecyclerView.layoutManager!!,
                        targetView
                    )
                val dx = snapDistances[0]
                val dy = snapDistances[1]
                // Time comes from the larger axis, and dy is always 0 here; an item already
                // centred gives dx 0 and time 0, so the action is left unchanged.
                val time = this.calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)))
                if (time > 0) {
                    action.update(
                        dx,
                        dy,
                        time,
                        mDecelerateInterpolator
                    )
                }

            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // At 480 dpi this gives 100 / 480 ≈ 0.21 ms per pixel.
                return 100.0f / displayMetrics.densityDpi
            }
        }
    }

    private fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray {
        val out = IntArray(2)
        // The vertical offset stays 0, so only horizontal movement is ever applied.
        if (layoutManager.canScrollHorizontally()) {
            out[0] =
                distanceToCenter(
                    layoutManager,
                    targetView, getHorizontalHelper(layoutManager)
                )
        } else {
            out[0] = 0
        }

        return out
    }


    private fun distanceToCenter(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View,
        helper: OrientationHelper
    ): Int {
        // For example, an item starting at 300px with a width of 100px has its centre at 350; a
        // 600px list with no padding has its centre at 300, so dx = 50 and the list scrolls 50px
        // forward.
        val childCenter =
            helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2
        val containerCenter: Int
        if (layoutManager.clipToPadding) {
            containerCenter = helper.startAfterPadding + helper.totalSpace / 2
        } else {
            // Without clipping to padding, the centre is taken from the full width as end / 2.
            containerCenter = helper.end / 2
        }

        return childCenter - containerCenter
    }


    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (this.mHorizontalHelper != null) {
            // Identity check, so a swapped layout manager gets a fresh helper that measures the
            // right views.
            if (this.mHorizontalHelper?.layoutManager !== layoutManager) {
                this.mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
        } else {
            this.mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }

        return this.mHorizontalHelper!!
    }


}
