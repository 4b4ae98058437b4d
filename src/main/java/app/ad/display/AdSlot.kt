/*
 * Base for ad slots: it keeps a placement config plus optional show, click, close, show-fail and
 * reload callbacks, set through chainable setters. Subclasses override getEcpmInfo to expose the
 * loaded ad's eCPM data, and they call handleShow and handleClick from SDK listener events. Those
 * two methods log the event to UmengEventManager and EventTracker, then hand back the stored
 * callback for the caller to invoke. Expiry is measured from construction time against a timeout
 * that can be changed.
 */
package app.ad.display

import ad.placement.AdSlot as AdSlotConfig
import app.device.EventTracker
import app.umeng.UmengEventManager
import com.bytedance.msdk.api.GMAdEcpmInfo

open class AdSlot(open val config: AdSlotConfig) {

    private var showCallback:(()->Unit)? = null
    private var clickCallback:(()->Unit)? = null
    @JvmField protected var closeCallback:(()->Unit)? = null
    @JvmField protected var showFailCallback:(()->Unit)? = null
    @JvmField protected var reloadCallback:(()->Unit)? = null

    /**
     * Set once when the slot is constructed and never reset here, so isExpired counts from object
     * creation.
     */
    private var loadTimeMillis = System.currentTimeMillis()
    /**
     * Default lifetime is 1 * 29 * 60 * 1000 = 1,740,000 ms, which is 29 minutes.
     */
    private var timeoutMillis = 1 * 29 * 60 * 1000L

    // 广告点击回调
    fun setClickCallback(adClick: (() -> Unit)):AdSlot {
        // Each setter replaces any earlier callback and returns this, so calls can be chained on
        // one slot.
        this.clickCallback = adClick
        return this
    }

    // 广告关闭回调
    fun setCloseCallback(adClosed: (() -> Unit)):AdSlot {
        this.closeCallback = adClosed
        return this
    }

    // 广告显示失败回调
    fun setShowFailCallback(failedToShow: (() -> Unit)):AdSlot {
        this.showFailCallback = failedToShow
        return this
    }

    // 广告展示回调
    fun setShowCallback(adImpression: (() -> Unit)):AdSlot {
        this.showCallback = adImpression
        return this
    }

    // 广告为空时重新加载回调
    fun setReloadCallback(emptyToReLoad: (() -> Unit)):AdSlot {
        this.reloadCallback = emptyToReLoad
        return this
    }

    /**
     * The base version returns null, so the trackers get empty strings or null network fields
     * unless a subclass overrides this.
     */
    open fun getEcpmInfo():GMAdEcpmInfo?{
        return null
    }

    /**
     * Reports first, then returns the show callback without invoking it; callers run it with
     * ?.invoke().
     */
    fun handleShow(): (() -> Unit)? {
        // 事件统计
        val ecpmInfo = getEcpmInfo()
        val adId = ecpmInfo?.getAdNetworkRitId() ?: ""
        val ecpm = ecpmInfo?.getPreEcpm() ?: ""
        UmengEventManager.trackAdEvent(config.adPlacement, "show",config.adSource,config.id,adId, ecpm,"3")
        UmengEventManager.trackAdScene("ad_scene_show", config.adPlacement, config.scene)

        // 广告数据上报
        EventTracker.trackAdImpression(
            adPosId = config.adPlacement,
            adScene = config.scene,
            adSource = config.adSource,
            adId = config.id,
            adRitId = ecpmInfo?.getAdNetworkRitId(),
            preEcpm = ecpmInfo?.getPreEcpm(),
            adNetworkId = ecpmInfo?.getAdNetworkPlatformId(),
            adNetworkName = ecpmInfo?.getAdnName()
        )

        return this.showCallback
    }

    fun handleClick(): (() -> Unit)? {
        // 事件统计
        val ecpmInfo = getEcpmInfo()
        val adId = ecpmInfo?.getAdNetworkRitId() ?: ""
        val ecpm = ecpmInfo?.getPreEcpm() ?: ""
        UmengEventManager.trackAdEvent(config.adPlacement, "click",config.adSource,config.id,adId, ecpm,"3")

        // 广告数据上报
        EventTracker.trackAdClick(
            adPosId = config.adPlacement,
            adScene = config.scene,
            adSource = config.adSource,
            adId = config.id,
            adRitId = ecpmInfo?.getAdNetworkRitId(),
            preEcpm = ecpmInfo?.getPreEcpm(),
            adNetworkId = ecpmInfo?.getAdNetworkPlatformId(),
            adNetworkName = ecpmInfo?.getAdnName()
        )

        return this.clickCallback
    }

    public fun getCloseCallback(): (() -> Unit)? {
        return closeCallback
    }


    fun getReloadCallback(): (() -> Unit)? {
        return reloadCallback
    }

    fun getShowFailCallback(): (() -> Unit)? {
        return showFailCallback
    }

    // 检查广告是否过期
    open fun isExpired(): Boolean {
        // The comparison is strict: with the default timeout, a slot is expired only once more
        // than 1,740,000 ms have passed since construction.
        return System.currentTimeMillis() - loadTimeMillis > timeoutMillis
    }

    open fun setTimeoutMillis(millis: Long) {
        timeoutMillis = millis
    }
}
