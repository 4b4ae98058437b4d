/*
 * Resolves color resources. One helper builds a two-state ColorStateList for checked and unchecked
 * views; the other reads a single color with the call that suits the running API level.
 */
package com.privomex.fighter.uitls

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import androidx.core.content.ContextCompat

object ColorUtil {
    //获取ColorStateList
    fun createColorStateList(context: Context, checkedColor: Int, normalColor: Int): ColorStateList? {
        val colors = intArrayOf(
            ContextCompat.getColor(context,checkedColor),
            ContextCompat.getColor(context,normalColor)
        )
        //两个颜色分别对应下面states的状态
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked)
        )
        // Each state row pairs with the color at the same index: checked views get checkedColor
        // and views matching the negated state get normalColor.
        return ColorStateList(states, colors)
    }

    //获取color
    @Suppress("DEPRECATION")
    fun getColor(context: Context, id: Int): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.getColor(context, id)
        } else {
            context.resources.getColor(id)
        }
    }
}
