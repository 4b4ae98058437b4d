/*
 * Lays out one item of a Baidu CPU content feed as a vertical stack: a dark title of at most two
 * lines above a smaller grey author line. setStyle sets the row's width and title size.
 * setItemData fills both texts from the item, then passes the row and the listener to the item's
 * registerViewForInteraction.
 */
package com.privomex.fighter.news

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ads.CpuEventListener
import com.baidu.mobads.sdk.api.IBasicCPUData

/**
 * 百度CPU信息流的一行：标题 + 来源。
 */
class NativeCPUView(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context).apply {
        setTextColor(Color.parseColor("#222222"))
        maxLines = 2
    }
    private val authorView = TextView(context).apply {
        setTextColor(Color.parseColor("#888888"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    }

    init {
        orientation = VERTICAL
        // Converts 12 dp to pixels for the padding on all four sides; at density 3.0 that is 36
        // px.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(titleView)
        addView(authorView)
    }

    /**
     * @param width 行宽（px 或 LayoutParams 常量）
     * @param size 标题字号（sp）
     */
    fun setStyle(width: Int, size: Int) {
        layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    fun setItemData(data: IBasicCPUData, listener: CpuEventListener) {
        titleView.text = data.title
        authorView.text = data.author
        data.registerViewForInteraction(this, listener)
    }
}
