/*
 * ViewPager that ignores swipes, so dragging never changes the page.
 */
package com.privomex.fighter.uitls

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) :
    ViewPager(context, attrs) {
    /**
     * Never intercepting passes touches to child views; onTouchEvent then declines any they leave.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
