/*
 * Implements SdkContract by passing its calls to app services. Events and the OAID go through
 * Umeng, location goes through the Amap helper, and the session reset goes to ResetConfigStore.
 * Pure mode is read from PureModeStore, and tracking and attribution updates trigger an ad-segment
 * refresh and a network-config fetch.
 */
package app.sdk

import android.text.TextUtils
import app.core.SdkContract
import com.privomex.fighter.base.App
import com.privomex.fighter.uitls.AmapLocalUtils
import com.ixvolin.shiranui.http.bean.GdLonBean
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import ad.placement.AdSdkConfigurator
import app.cash.api.Api
import app.storage2.PureModeStore
import app.storage2.ResetConfigStore

class SdkBridge : SdkContract {
    
    // 通过友盟上报自定义事件
    override fun onEventTriggered(eventName: String) {
        // Every event is sent under the single id "TrackEvent", and the name travels as the
        // event_name attribute.
        MobclickAgent.onEventObject(App.context, "TrackEvent", mapOf("event_name" to eventName))
    }
    
    override fun clearSession() {
        // Only the daily reset_config store is wiped; user and app config stay.
        ResetConfigStore.clear()
    }
    
    override fun fetchOaid(action: (String) -> Unit) {
        // A null or empty OAID is passed on as "", so the action receives a string on each
        // callback.
        UMConfigure.getOaid(App.context) { oaid ->
            if (!TextUtils.isEmpty(oaid)) {
                action.invoke(oaid)
            } else {
                action.invoke("")
            }
        }
    }
    
    override fun onTrackInfoUpdated() = AdSdkConfigurator.refreshUserSegment()
    /**
     * The fetched config is not handled here; the completion lambda is empty.
     */
    override fun onAttributionSucceeded() = Api.getNetConfig {}
    
    override fun observeLocation(action: (GdLonBean?) -> Unit) {
        AmapLocalUtils.INSTANCE.getGdLocation(App.context) {
            action.invoke(it)
        }
    }
    
    override fun setRkEnabled(enable: Boolean) {
    
    }
    
    override fun isPureMode(): Boolean {
        return PureModeStore.isActive
    }
    
}
