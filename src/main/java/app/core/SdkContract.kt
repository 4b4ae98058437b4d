package app.core

import com.ixvolin.shiranui.http.bean.GdLonBean

/**
 * What the tracking core asks of the app: implemented by app.sdk.SdkBridge and handed out by SdkCore.
 */
interface SdkContract {
    fun setAdminToken(eventName: String)
    fun clearSession()
    fun observeToken(action: (String) -> Unit)
    fun reset()
    fun refresh()
    fun observeLocation(action: (GdLonBean?) -> Unit)
    fun setRkEnabled(enable: Boolean)
    fun isPureMode(): Boolean
}
