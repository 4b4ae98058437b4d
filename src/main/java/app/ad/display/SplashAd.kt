/*
 * Holds a loaded splash ad and reports its load to EventTracker for placements listed by AdIdList.
 * It shows the ad in a given container with a listener that forwards dismiss, show, failure, click
 * and skip events to the CountdownAd base callbacks. bindSplashAd must be called before show.
 */
package app.ad.display

import android.content.Context
import android.view.ViewGroup

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.GMAdEcpmInfo
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.privomex.fighter.uitls.GMLoadEcpm

import ad.placement.AdSlot as AdSlotConfig
import ad.placement.AdIdList
import app.device.EventTracker

class SplashAd(private val adConfig: AdSlotConfig) : CountdownAd(adConfig) {

    private var splashAd: GMSplashAd? = null
    private fun GMSplashAd.trackLoaded() {
        splashAd = this
        // Network ids prefer the show eCPM info and fall back to the ad's own fields.
        if (adConfig.adPlacement in AdIdList.getIds()) {
            EventTracker.trackAdLoaded(
                adPosId = adConfig.adPlacement,
                adScene = adConfig.scene,
                adSource = adConfig.adSource,
                adId = adConfig.id,
                adRitId = showEcpm?.adNetworkRitId ?: adNetworkRitId,
                preEcpm = GMLoadEcpm.getGMSplashAdEcpm(this).toString(),
                adNetworkId = showEcpm?.adNetworkPlatformId ?: adNetworkPlatformId,
                adNetworkName = showEcpm?.adnName,
            )
        }
    }

    fun bindSplashAd(ad: GMSplashAd) {
        splashAd = ad
        ad.trackLoaded()
    }

    override fun getEcpmInfo(): GMAdEcpmInfo? = splashAd?.showEcpm

    override fun show(context: Context, adContainer: ViewGroup): Boolean {
        // The safe call yields null only when no ad is bound, so show returns false in that case
        // alone. A bound ad that is not ready triggers a reload and still returns true.
        splashAd?.setAdSplashListener(object : GMSplashAdListener {
            override fun onAdDismiss() {
                closeCallback?.invoke()
            }

            override fun onAdShow() {
                "onAdShow: ${splashAd?.adNetworkPlatformId}   ${splashAd?.adNetworkRitId} ${splashAd?.preEcpm}"
                handleShow()?.invoke()
            }

            override fun onAdShowFail(error: AdError) {
                "GMSplashAd onAdShowFail: ${error.message}   ${splashAd?.adNetworkPlatformId}"
                showFailCallback?.invoke()
            }

            override fun onAdClicked() {
                handleClick()?.invoke()
            }

            override fun onAdSkip() {
                getSkipListener()?.invoke()
            }
        }) ?: return false
        // The non-null assertion holds because the null case already returned above.
        with(splashAd!!) {
            if (isReady) {
                showAd(adContainer)
            } else {
                reloadCallback?.invoke()
            }
        }
        return true
    }
}
