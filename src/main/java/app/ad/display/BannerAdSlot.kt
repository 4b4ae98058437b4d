/*
 * Shows a banner ad in a caller-supplied container. setBannerAd supplies the loaded GMBannerAd,
 * and show attaches its view and routes SDK listener events to the base AdSlot's tracking handlers
 * and callbacks.
 */
package app.ad.display

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import ad.placement.AdSlot as AdSlotConfig
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.GMAdEcpmInfo
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener

class BannerAdSlot(adConfig: AdSlotConfig) : ContainerAdSlot(adConfig) {

    private var bannerAd: GMBannerAd? = null

    override fun getEcpmInfo(): GMAdEcpmInfo? {
        return bannerAd?.showEcpm
    }

    override fun show(adContainer: ViewGroup, activity: Activity) {
        // Only an ad that is present but not ready triggers reload; with no ad set, every later
        // step is null-safe and show does nothing.
        if (bannerAd != null && !bannerAd!!.isReady) {
            getReloadCallback()?.invoke()
            return
        }

        // A null bannerView leaves the container untouched, but the listener is still registered.
        val adView: View? = bannerAd?.bannerView
        adView?.let {
            adContainer.addView(it)
        }

        bannerAd?.setAdBannerListener(object : GMBannerAdListener {
            override fun onAdClicked() {
                handleClick()?.invoke()
            }

            override fun onAdOpened() {

            }

            override fun onAdLeftApplication() {

            }

            // The close callback runs before the container is emptied and the ad destroyed.
            override fun onAdClosed() {
                getCloseCallback()?.invoke()
                adContainer.removeAllViews()
                bannerAd?.destroy()
            }

            override fun onAdShow() {
                handleShow()?.invoke()
            }

            override fun onAdShowFail(adError: AdError) {
                // 拼接失败信息（未输出）
                "GMBannerAd onAdShowFail: ${adError.message} ${bannerAd?.adNetworkPlatformId}"
                getShowFailCallback()?.invoke()
            }
        })
    }


    fun setBannerAd(ad: GMBannerAd) {
        bannerAd = ad
    }
}
