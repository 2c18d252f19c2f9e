/*
 * Turns a pager snap into an auto-playing banner. A Handler message, delayed by duration
 * milliseconds, moves the list one item forward and schedules the next message, so the loop keeps
 * itself going. Touch-down clears pending messages and lifting a finger queues one again, while
 * leaving the window clears them and re-attaching starts over. The RecyclerView is held through a
 * weak reference, and once it is gone or has no layout manager the next tick clears the queue and
 * the loop ends.
 */
package com.dorronor.waimai.adapter

import android.os.Handler
import android.os.Message
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.umeng.socialize.utils.Log
import java.lang.ref.WeakReference

class BannerSnapHelper(val duration: Long = 3000) : PagerSnapHelper() {

    private val TAG = BannerSnapHelper::class.java.canonicalName

    /**
     * Set only by attachToRecyclerView, so a tick before attaching finds nothing and clears the
     * queue.
     */
    private var weakReference: WeakReference<RecyclerView>? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        recyclerView?.let {
            weakReference = WeakReference(recyclerView)
            recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    // Pause auto-scrolling while the user touches the banner
                    when (e.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            Log.e(TAG, "actionDown")
                            mHandler.removeCallbacksAndMessages(null)
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            Log.e(TAG, "actionUp")
                            // Release, or a parent taking the gesture, restarts the full delay.
                            mHandler.sendEmptyMessageDelayed(1, duration)
                        }
                    }
                    return super.onInterceptTouchEvent(rv, e)
                }
            })
            // The loop runs only while the banner is in a window, so a destroyed screen's stops.
            recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    mHandler.removeCallbacksAndMessages(null)
                    mHandler.sendEmptyMessageDelayed(1, duration)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    mHandler.removeCallbacksAndMessages(null)
                }
            })
        }
        // Also runs for a null RecyclerView; the first tick then finds no reference and stops the
        // loop.
        mHandler.sendEmptyMessageDelayed(1, duration)
    }

    private fun snapToTargetPosition(targetPos: Int) {
        weakReference?.get()?.let { recyclerView ->
            recyclerView.layoutManager?.let { manager ->
                val scroller = createScroller(manager)
                // createScroller is PagerSnapHelper's scroller, which on reaching the target moves
                // it into the snapped spot rather than just into view.
                scroller?.let {
                    scroller.targetPosition = targetPos
                    manager.startSmoothScroll(scroller)
                }
            }
        }
    }

    private fun snapToNext() {
        weakReference?.get()?.let { recyclerView ->
            recyclerView.layoutManager?.let { manager ->
                findSnapView(manager)?.let { snapView ->
                    val curPos = manager.getPosition(snapView)
                    // For example, a snapped item at position 4 scrolls to 5; with an adapter
                    // reporting a huge count this does not run off the end.
                    val nextPos = curPos + 1
                    snapToTargetPosition(nextPos)
                }
                // Rescheduled even when no view is snapped, so an empty banner keeps checking
                // every duration.
                mHandler.sendEmptyMessageDelayed(1, duration)
            } ?: mHandler.removeCallbacksAndMessages(null)
        } ?: mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Handler() binds to the looper of the thread that builds this helper, so ticks run there;
     * every message, whatever its what, advances one item.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            snapToNext()
        }
    }
}
