/*
 * Logs a debug line with the item's title, under one tag, for each impression and each click that
 * the Baidu SDK reports on a CPU feed item.
 */
package ads

import android.content.Context
import android.util.Log
import com.baidu.mobads.sdk.api.IBasicCPUData

/**
 * 百度CPU信息流条目的事件监听：记录条目的曝光与点击。
 */
class CpuEventListener(private val context: Context) : IBasicCPUData.EventListener {

    override fun onImpression(data: IBasicCPUData) {
        Log.d(TAG, "impression: ${data.title}")
    }

    override fun onClick(data: IBasicCPUData) {
        Log.d(TAG, "click: ${data.title}")
    }

    private companion object {
        const val TAG = "CpuEventListener"
    }
}
