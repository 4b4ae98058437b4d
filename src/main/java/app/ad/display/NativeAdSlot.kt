/*
 * Shows a native express ad in a caller-supplied container, following the same steps as the draw
 * slot. setNativeAd stores the GMNativeAd, and show checks readiness, registers the express
 * listener and dislike callback, then calls render; the view is attached in onRenderSuccess. It
 * differs in sizing: the rendered width and height reported by the SDK are passed through
 * DeviceUtils.px2dp and used for every wrapper layer. No video listener is set.
 */
package app.ad.display

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ad.placement.AdSlot as AdSlotConfig
import com.privomex.fighter.uitls.DeviceUtils
import com.bytedance.msdk.api.GMAdEcpmInfo
import com.bytedance.msdk.api.format.TTNativeAdView
import com.bytedance.msdk.api.v2.GMDislikeCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener
import com.privomex.fighter.base.App

class NativeAdSlot(adConfig: AdSlotConfig) : ExpressAdSlot(adConfig) {
    private var nativeAd: GMNativeAd? = null

    override fun getEcpmInfo(): GMAdEcpmInfo? {
        return nativeAd?.showEcpm
    }

    fun setNativeAd(ad: GMNativeAd) {
        nativeAd = ad
    }

    fun show(adContainer: ViewGroup, activity: Activity) {
        // Only an ad that is present but not ready triggers reload; with no ad set, the steps
        // below are all skipped.
        if (nativeAd != null && !nativeAd!!.isReady) {
            getReloadCallback()?.invoke()
            return
        }

        nativeAd?.setNativeAdListener(object : GMNativeExpressAdListener {
            override fun onAdClick() {
                handleClick()?.invoke()
            }

            override fun onAdShow() {
                // 拼接展示信息（未输出）
                "onAdShow: ${nativeAd?.adNetworkPlatformId}   ${nativeAd?.adNetworkRitId} ${nativeAd?.preEcpm}"
                handleShow()?.invoke()
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                // 拼接失败信息（未输出）
                "GMExpressAd onRenderFail: ${msg}  ${code} ${nativeAd?.adNetworkPlatformId}"
                // Render failure ends in the close callback rather than the show-fail callback.
                getCloseCallback()?.invoke()
            }

            override fun onRenderSuccess(expressWidth: Float, expressHeight: Float) {
                // toInt truncates toward zero, so a px2dp result of 360.7 becomes 360.
                val width = DeviceUtils.px2dp(expressWidth).toInt()
                val height = DeviceUtils.px2dp(expressHeight).toInt()
                val adView = nativeAd!!.expressView
                adView?.let {
                    if (adView.parent == null) {
                        // Views tagged "bd_biding" are wrapped in one TTNativeAdView with default
                        // layout params and ignore the computed size.
                        val isBiding = adView.tag != null && adView.tag == "bd_biding"
                        if (isBiding) {
                            adContainer.removeAllViews()
                            val adViewContainer = TTNativeAdView(App.context)
                            adViewContainer.addView(it)
                            adContainer.addView(adViewContainer)
                        } else {
                            // Otherwise the ad sits inside container, then TTNativeAdView, then
                            // FrameLayout, and the same width and height from above are applied to
                            // all three layers.
                            val adViewContainer = TTNativeAdView(App.context)
                            adContainer.removeAllViews()
                            adContainer.addView(adViewContainer, ViewGroup.LayoutParams(width, height))

                            val mSkContainer = FrameLayout(App.context)
                            mSkContainer.layoutParams = ViewGroup.LayoutParams(width, height)
                            adViewContainer.addView(mSkContainer)

                            val lp = FrameLayout.LayoutParams(width, height)
                            mSkContainer.removeAllViews()
                            mSkContainer.addView(adView, lp)
                        }
                    } else {
                        // An already attached view is detached from its old parent first, since a
                        // View can have only one parent, then added directly.
                        val parent = adView.parent
                        parent?.let {
                            if (parent is ViewGroup) {
                                parent.removeView(adView)
                            }
                        }

                        adContainer.removeAllViews()
                        adContainer.addView(adView)
                    }
                }

            }

        })

        nativeAd?.let {
            it.setDislikeCallback(activity, object : GMDislikeCallback {
                override fun onSelected(position: Int, value: String?) {
                    // A dislike selection closes the slot and empties the container.
                    getCloseCallback()?.invoke()
                    adContainer.removeAllViews()

                }

                override fun onCancel() {
                }

                override fun onRefuse() {
                }

                override fun onShow() {
                }

            })
        }
        // Render results reach the listener registered above.
        nativeAd?.render()
    }
}
