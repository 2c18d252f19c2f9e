package com.dorronor.mall.widget

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * The page's scroll view: until it has scrolled [interceptHeight] px (the top of the list module)
 * it takes vertical drags itself, also those begun on the inner list; after that the list scrolls,
 * and hands back to this view when it is at its top.
 */
class SuperNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NestedScrollView(context, attrs) {
    var interceptHeight: Int = 0
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> if (scrollY < interceptHeight && abs(ev.y - downY) > touchSlop) {
                // super still sees the move to keep its own touch tracking current; returning true
                // sends the child ACTION_CANCEL.
                super.onInterceptTouchEvent(ev)
                return true
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (dy > 0 && scrollY < interceptHeight) {
            // Only up-scrolls are taken, up to interceptHeight: at scrollY 300 of 400, dy 150
            // moves this view 100 and leaves 50 for the list.
            val step = minOf(dy, interceptHeight - scrollY)
            scrollBy(0, step)
            consumed[1] = step
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed, type)
        }
    }
}
