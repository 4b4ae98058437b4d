/*
 * Extension functions on View that switch visibility and add a click listener that drops rapid
 * repeat taps.
 */
package com.privomex.fighter.uitls

import android.view.View

fun View.setVisibleOrGone(isVisible: Boolean){
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * The last accepted click time lives in this closure, so each call tracks its own timing. With
 * limit 500, clicks at T, T+300 and T+600 run, drop and run in turn. The first click always passes
 * because time starts at 0.
 */
fun View.setLimitClickListener(limit : Long = 500, result : ()-> Unit){
    var time: Long = 0
    this.setOnClickListener {
        val curTime = System.currentTimeMillis()
        val offset = curTime - time
        if (offset > limit){
            time = curTime
            result.invoke()
        }
    }
}


fun View.gone(){
    this.visibility = View.GONE
}

fun View.invisible(){
    this.visibility = View.INVISIBLE
}

fun View.visible(){
    this.visibility = View.VISIBLE
}
