/*
 * Full-screen FrameLayout holding one custom guide view. On every layout it places the guide just
 * right of the target view, with the guide's bottom edge level with the target's top. All settings
 * come from Builder, which copies them into a new GuideView and adds the guide as its child. With
 * onclickExit set, Builder also makes a tap on the layer remove the layer from its parent.
 */
package com.privomex.fighter.uitls

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Full-screen guide layer: shows a custom view beside a target view (in the given direction) and, when
 * onclickExit is set, removes itself on a tap.
 */
@SuppressLint("ViewConstructor")
class GuideView private constructor(context: Context) : FrameLayout(context) {
    enum class Direction { RIGHT_TOP }

    private var targetView: View? = null
    private var direction = Direction.RIGHT_TOP
    private var customGuideView: View? = null

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val target = targetView ?: return
        val guide = customGuideView ?: return
        // Both positions are in window coordinates, so their difference is the target's offset
        // inside this layer, wherever the layer sits.
        val targetPos = IntArray(2).also { target.getLocationInWindow(it) }
        val ownPos = IntArray(2).also { getLocationInWindow(it) }
        when (direction) {
            Direction.RIGHT_TOP -> {
                guide.x = (targetPos[0] - ownPos[0] + target.width).toFloat()
                // guide.height is valid here because super.onLayout has just laid out the child.
                // Example: a target at (100, 300) in the window, 50 px wide, with the layer at (0,
                // 0) and a guide 80 px high, gives x 150 and y 220.
                guide.y = (targetPos[1] - ownPos[1] - guide.height).toFloat()
            }
        }
    }

    class Builder private constructor(private val context: Context?) {
        private var targetView: View? = null
        private var direction = Direction.RIGHT_TOP
        private var customGuideView: View? = null
        private var onclickExit = false

        companion object {
            fun newInstance(context: Context?) = Builder(context)
        }

        fun setTargetView(view: View) = apply { targetView = view }

        fun setDirction(dir: Direction) = apply { direction = dir }

        fun setCustomGuideView(view: View) = apply { customGuideView = view }

        fun setOnclickExit(exit: Boolean) = apply { onclickExit = exit }

        fun build(): GuideView {
            // build throws IllegalArgumentException when newInstance was given a null context.
            val guide = GuideView(requireNotNull(context))
            guide.targetView = targetView
            guide.direction = direction
            guide.customGuideView = customGuideView?.also { guide.addView(it) }
            if (onclickExit) guide.setOnClickListener { (guide.parent as? ViewGroup)?.removeView(guide) }
            return guide
        }
    }
}
