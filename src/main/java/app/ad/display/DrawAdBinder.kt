/*
 * Prepares a draw-format ad from the mediation SDK for display in an app-supplied layout.
 * setDrawAd stores the ad and routes its show and click events to the base handlers. Each bind
 * method then fills a view from the ad's data and records that view's id on the shared
 * GMViewBinder.Builder. createBinderBuilder must run before any bind method because the builder is
 * lateinit. bindViews comes last because it builds that builder and registers the views, with the
 * call-to-action view, or else the fallback view, as the clickable one.
 */
package app.ad.display

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.children

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.GMAdEcpmInfo
import com.bytedance.msdk.api.format.TTMediaView
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAd
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAdListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder
import com.privomex.fighter.base.App

import ad.placement.AdSlot as AdSlotConfig
import com.bumptech.glide.Glide

class DrawAdBinder(adConfig: AdSlotConfig) : ViewAd(adConfig) {

    lateinit var binderBuilder: GMViewBinder.Builder
    private var ctaView: View? = null
    /**
     * Click target that bindViews uses when no call-to-action was bound; bindMainImage sets it and
     * bindMediaView overwrites it.
     */
    private var fallbackView: View? = null
    private var drawAd: GMDrawAd? = null

    /**
     * Null until setDrawAd is called.
     */
    override fun getEcpmInfo(): GMAdEcpmInfo? = drawAd?.showEcpm

    var videoListener: GMVideoListener? = null

    fun getDrawAd(): GMDrawAd? = drawAd

    fun bindViews(activity: Activity, adViewContainer: ViewGroup, viewList: List<View>) {
        // If bindCallToAction was never called, the media view or main image recorded as fallback
        // becomes the click target.
        val clickViews = arrayListOf(ctaView ?: fallbackView)
        drawAd?.registerView(
            activity,
            adViewContainer,
            viewList,
            clickViews,
            binderBuilder.build(),
        )
    }

    fun setDrawAd(ad: GMDrawAd) {
        drawAd = ad
        drawAd?.setDrawAdListener(object : GMDrawAdListener {
            override fun onAdShow() {
                "onAdShow: ${ad.adNetworkPlatformId}   ${ad.adNetworkRitId} ${ad.preEcpm}"

                handleShow()?.invoke()
            }

            override fun onAdClick() {
                handleClick()?.invoke()
            }
        })
    }

    fun createBinderBuilder(layoutId: Int) {
        binderBuilder = GMViewBinder.Builder(
            layoutId,
        )
    }

    fun bindCallToAction(cta: View): View {
        ctaView = cta
        // Only types 4, 2 and 3 use the ad's own text, and only when it is non-empty. Type 5
        // always gets its fixed label, and any other value, including null when no ad is set, gets
        // the last default. For example, type 3 with actionText "" shows the third label.
        val actionText = when (drawAd?.interactionType) {
            4 -> drawAd?.actionText?.takeUnless { it.isNullOrEmpty() } ?: "立即下载"
            5 -> "立即拨打"
            2, 3 -> drawAd?.actionText?.takeUnless { it.isNullOrEmpty() } ?: "查看详情"
            else -> "马上了解"
        }
        when (cta) {
            is TextView -> cta.text = actionText
            is Button -> cta.text = actionText
        }
        binderBuilder.callToActionId(cta.id)
        return cta
    }

    fun bindDescription(textView: TextView): TextView {
        textView.text = drawAd?.description
        binderBuilder.descriptionTextId(textView.id)
        return textView
    }

    fun bindIcon(imageView: ImageView): ImageView {
        Glide.with(App.context).load(drawAd?.iconUrl).into(imageView)
        binderBuilder.iconImageId(imageView.id)
        return imageView
    }

    fun bindMainImage(imageView: ImageView): ImageView {
        // The image is loaded and registered only for image mode 3, but the view becomes the
        // fallback click target in every case.
        drawAd?.takeIf { it.adImageMode == 3 }?.let {
            Glide.with(App.context).load(it.imageUrl).into(imageView)
            binderBuilder.mainImageId(imageView.id)
        }
        fallbackView = imageView
        return imageView
    }

    fun bindLogo(viewGroup: ViewGroup?) {
        viewGroup?.let {
            binderBuilder.logoLayoutId(it.id)
        }
    }

    fun bindMediaView(mediaView: TTMediaView): View {
        // Non-video ads show a large image instead of the media view
        if (drawAd?.adImageMode != 5 && drawAd?.adImageMode != 15) {
            (mediaView.parent as ViewGroup).children.find { it.tag == "largeImage" }.let {
                if (it is ImageView) {
                    bindMainImage(it)
                    fallbackView = mediaView
                    return mediaView
                } else {
                    with(ImageView(App.context)) {
                        this.layoutParams = mediaView.layoutParams
                        this.id = mediaView.id
                        (mediaView.parent as ViewGroup).let {
                            it.removeView(mediaView)
                            it.addView(this)
                        }
                        bindMainImage(this)
                        fallbackView = mediaView
                        return mediaView
                    }
                }
            }
        }
        binderBuilder.mediaViewIdId(mediaView.id)
        // Each video event goes to videoListener as read at callback time, so the listener may be
        // assigned after this call.
        drawAd?.setVideoListener(object : GMVideoListener {

            override fun onVideoStart() {
                videoListener?.onVideoStart()
            }

            override fun onVideoPause() {
                videoListener?.onVideoPause()
            }

            override fun onVideoResume() {
                videoListener?.onVideoResume()
            }

            override fun onVideoCompleted() {
                videoListener?.onVideoCompleted()
            }

            override fun onVideoError(error: AdError) {
                "onVideoError: ${error.message}"
                videoListener?.onVideoError(error)
            }
        })
        fallbackView = mediaView
        return mediaView
    }

    fun bindTitle(textView: TextView): TextView {
        // A title equal to exactly that literal is shown as empty text, and with no ad set the
        // text is null.
        textView.text = if (drawAd?.title == "广告") "" else drawAd?.title
        binderBuilder.titleId(textView.id)
        return textView
    }

}
