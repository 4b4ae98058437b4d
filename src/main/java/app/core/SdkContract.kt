package app.core

import com.ixvolin.shiranui.http.bean.GdLonBean

/**
 * What the tracking core asks of the app: implemented by app.sdk.SdkBridge and handed out by SdkCore.
 */
interface SdkContract {
    fun onEventTriggered(eventName: String)
    fun clearSession()
    fun fetchOaid(action: (String) -> Unit)
    fun onTrackInfoUpdated()
    fun onAttributionSucceeded()
    /**
     * The action can receive null when there is no location.
     */
    fun observeLocation(action: (GdLonBean?) -> Unit)
    fun setRkEnabled(enable: Boolean)
    fun isPureMode(): Boolean
}
