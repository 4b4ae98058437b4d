package com.privomex.fighter.uitls

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Container for an ad shown over the feed. Taps reach the ad; a vertical drag is taken from it, so the
 * container's own touch listener sees the swipe.
 */
class SlideContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // The start of the gesture, which every later move is measured from.
            MotionEvent.ACTION_DOWN -> downY = ev.y
            // Past the touch slop vertically, the drag is intercepted: the child gets a cancel and
            // the rest of the gesture goes to this container.
            MotionEvent.ACTION_MOVE -> if (abs(ev.y - downY) > touchSlop) return true
        }
        return super.onInterceptTouchEvent(ev)
    }
}
