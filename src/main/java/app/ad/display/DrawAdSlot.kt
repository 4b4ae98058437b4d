/*
 * Shows a draw express ad in a caller-supplied container. After setDrawAd stores the loaded
 * GMDrawAd, show checks readiness, registers the express listener, dislike callback and video
 * listener, then calls render. The view is attached only in onRenderSuccess, so the listeners must
 * be in place before render. Clicks and impressions go through the base AdSlot tracking handlers,
 * while render failure and a dislike choice both end in the close callback.
 */
package app.ad.display

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ad.placement.AdSlot as AdSlotConfig
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.GMAdEcpmInfo
import com.bytedance.msdk.api.format.TTNativeAdView
import com.bytedance.msdk.api.v2.GMDislikeCallback
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAd
import com.bytedance.msdk.api.v2.ad.draw.GMDrawExpressAdListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener
import com.privomex.fighter.base.App

class DrawAdSlot(adConfig: AdSlotConfig) : ExpressAdSlot(adConfig) {
    private var drawAd: GMDrawAd? = null

    override fun getEcpmInfo(): GMAdEcpmInfo? {
        return drawAd?.showEcpm
    }

    fun setDrawAd(ad: GMDrawAd) {
        drawAd = ad
    }

    fun show(adContainer: ViewGroup, activity: Activity) {

        // An ad that is present but not ready asks for a reload and stops; a null ad skips every
        // step below.
        if (drawAd != null && !drawAd!!.isReady) {
            getReloadCallback()?.invoke()
            return
        }

        drawAd?.setDrawAdListener(object : GMDrawExpressAdListener {
            override fun onAdClick() {
                handleClick()?.invoke()
            }

            override fun onAdShow() {
                // 拼接展示信息（未输出）
                "onAdShow: ${drawAd?.adNetworkPlatformId}   ${drawAd?.adNetworkRitId} ${drawAd?.preEcpm}"
                handleShow()?.invoke()
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                // 拼接失败信息（未输出）
                "GMExpressAd onRenderFail: ${msg}  ${code} ${drawAd?.adNetworkPlatformId}"
                // Render failure is reported as a close, not through the show-fail callback.
                getCloseCallback()?.invoke()
            }

            override fun onRenderSuccess(width: Float, height: Float) {
                // A null expressView leaves the container as it was.
                val adView = drawAd!!.expressView
                adView?.let {
                    if (adView.parent == null) {
                        // Views tagged "bd_biding" get a single TTNativeAdView wrapper with
                        // default layout params.
                        if (adView.tag != null && adView.tag == "bd_biding") {
                            adContainer.removeAllViews()
                            val adViewContainer = TTNativeAdView(App.context)
                            adViewContainer.addView(it)
                            adContainer.addView(adViewContainer)
                        } else {
                            // Otherwise the view is nested as container, then TTNativeAdView, then
                            // FrameLayout, then ad view, each layer sized -1 by -2, which are
                            // MATCH_PARENT width and WRAP_CONTENT height.
                            val adViewContainer = TTNativeAdView(App.context)
                            adContainer.removeAllViews()
                            adContainer.addView(adViewContainer, ViewGroup.LayoutParams(-1, -2))

                            val mSkContainer = FrameLayout(App.context)
                            mSkContainer.layoutParams = ViewGroup.LayoutParams(-1, -2)
                            adViewContainer.addView(mSkContainer)

                            val lp = FrameLayout.LayoutParams(-1, -2)
                            mSkContainer.removeAllViews()
                            mSkContainer.addView(adView, lp)
                        }
                    } else {
                        // A view that already has a parent must be detached first, because addView
                        // throws IllegalStateException for a child that still has one; it is then
                        // added without a wrapper.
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

        drawAd?.let {
            it.setDislikeCallback(activity, object : GMDislikeCallback {
                override fun onSelected(position: Int, value: String?) {
                    // Choosing a dislike reason closes the slot and clears the container; the
                    // other dislike events are ignored.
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

        drawAd?.setVideoListener(object : GMVideoListener {
            override fun onVideoStart() {
                getCloseCallback()
            }

            override fun onVideoError(adError: AdError) {
            }

            override fun onVideoResume() {
            }

            override fun onVideoCompleted() {

            }

            override fun onVideoPause() {
            }

        })
        // Rendering results arrive through the express listener set above.
        drawAd?.render()
    }
}
