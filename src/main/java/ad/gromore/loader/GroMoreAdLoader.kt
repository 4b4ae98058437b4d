/*
 * GroMoreAdLoader serves each ad type of the app's AdLoader interface by building a GroMore
 * mediation request and reporting the outcome through the supplied callback. Most types go through
 * loadWhenConfigReady, which waits up to 5 s for the SDK's setting config and then passes a
 * success flag to a per-request task. Banner builds its slot inline, and splash skips the config
 * gate entirely. Success reports code 200 with a list of display slots, and failures report a null
 * list with an SDK or negative local code. The loader's coroutine scope runs on the main
 * dispatcher and is used only for the config timeout.
 */
package ad.gromore.loader

import android.content.Context
import app.ad.callback.AdListener
import app.ad.callback.AdLoader
import app.ad.display.AdSlot as DisplayAdSlot
import app.ad.display.BannerAdSlot
import app.ad.display.DrawAdSlot
import ad.placement.AdSlot
import com.privomex.fighter.uitls.DeviceUtils
import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.GMSettingConfigCallback
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroMoreAdLoader(val context: Context) : AdLoader, CoroutineScope {
    /**
     * Each access builds a new SupervisorJob on the main dispatcher, so every launch gets its own
     * parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Main

    override fun loadNativeAd(
        config: AdSlot,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<DisplayAdSlot>?, code: Int, msg: String) -> Unit
    ) {
        // Only the native task also receives the loader itself, so it can use this coroutine
        // scope.
        loadWhenConfigReady(
            NativeLoadStarter(callback, request, config, this, listener)
        )
    }

    override fun loadFullVideoAd(
        config: AdSlot,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<DisplayAdSlot>?, code: Int, msg: String) -> Unit
    ) {
        // The task is passed as the (Boolean) -> Unit that loadWhenConfigReady calls with the
        // config outcome.
        loadWhenConfigReady(FullVideoLoadTask(callback, request, config, listener))
    }

    override fun loadInterstitialFullAd(
        config: AdSlot,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<DisplayAdSlot>?, code: Int, msg: String) -> Unit
    ) {
        loadWhenConfigReady(InterstitialFullLoadTask(callback, request, config, listener))
    }

    override fun loadBannerAd(
        config: AdSlot,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<DisplayAdSlot>?, code: Int, msg: String) -> Unit
    ) {
        // This runs later, either at once, when the config arrives, or with false after the 5 s
        // timeout, so the activity is checked only at that point.
        val onConfigLoadFinished = { configSuccess: Boolean ->
            if (!configSuccess) {
                // -5100 marks a config that did not load, and -5200 marks an activity that the
                // request no longer holds.
                callback(null, -5100, "gromore init failed")
            } else if (request.getActivityRef()?.get() == null) {
                callback(
                    null,
                    -5200,
                    "gromore loadInterstitialAd activity is null"
                )
            } else {
                // The requested size is destructured and used as the banner image size.
                val (width, height) = request.getSize()

                val gmAdSlotBanner = GMAdSlotBanner.Builder()
                    .setBannerSize(2)
                    .setDownloadType(0)
                    .setRefreshTime(30)
                    .setAllowShowCloseBtn(true)
                    .setImageAdSize(width, height)
                    .setBidNotify(true)
                    .build()
                // The banner is created with the activity currently held by the request and the
                // placement id.
                val gmBannerAd = GMBannerAd(request.getActivityRef()?.get(), config.id)
                gmBannerAd.loadAd(
                    gmAdSlotBanner,
                    object : GMBannerAdLoadCallback {
                        override fun onAdFailedToLoad(adError: AdError) {
                            // The SDK's own error code is passed through unchanged, and its
                            // message is appended to the local text.
                            callback(null, adError.code, "gromore load gmBannerAd failed  " + adError.message)
                        }

                        override fun onAdLoaded() {
                            // The slot carries the placement and the loaded banner, and its
                            // timeout is derived from expiredTime, so for example 5 becomes 5 * 60
                            // * 1000 = 300000 ms.
                            val bannerAdSlot = BannerAdSlot(config)
                            bannerAdSlot.setBannerAd(gmBannerAd)
                            // the placement's cache time is given in minutes
                            bannerAdSlot.setTimeoutMillis(config.expiredTime * 60 * 1000L)
                            // Each slot event is forwarded to the optional listener, so with a
                            // null listener the events are dropped.
                            bannerAdSlot.setClickCallback { listener?.onAdLoaded(bannerAdSlot) }
                                .setShowCallback { listener?.onAdCompleted(bannerAdSlot) }
                                .setCloseCallback { listener?.onAdShown(bannerAdSlot) }
                                .setShowFailCallback { listener?.onAdSkipped() }
                                .setReloadCallback { listener?.onAdCancelled() }
                            // Success always delivers exactly one slot, and the message appends
                            // the id of the network platform that filled the ad.
                            callback(
                                arrayListOf(bannerAdSlot),
                                200,
                                "gromore load gmBannerAd successfully:" + gmBannerAd.adNetworkPlatformId
                            )
                        }
                    }
                )
            }
        }
        // The banner load starts only through the config gate.
        loadWhenConfigReady(onConfigLoadFinished)
    }

    override fun loadDrawAd(
        config: AdSlot,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<DisplayAdSlot>?, code: Int, msg: String) -> Unit
    ) {
        loadWhenConfigReady(DrawLoadStarter(callback, request, config, listener))
    }

    override fun loadInterstitialAd(
        config: AdSlot,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<DisplayAdSlot>?, code: Int, msg: String) -> Unit
    ) {
        loadWhenConfigReady(InterstitialLoadTask(callback, request, config, listener))
    }

    override fun loadFeedAd(
        config: AdSlot,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<DisplayAdSlot>?, code: Int, msg: String) -> Unit
    ) {
        loadWhenConfigReady(DrawAdLoadLambda(callback, request, config, listener))
    }

    override fun loadSplashAd(
        config: AdSlot,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<DisplayAdSlot>?, code: Int, msg: String) -> Unit
    ) {
        // Splash checks the activity before anything else and does not wait for the config.
        if (request.getActivityRef()?.get() == null) {
            callback(null, -5200, "gromore loadSplashAd activity is null")
            return
        }
        // The request info is built from the app id string resource.
        val pangleNetworkRequestInfo = PangleNetworkRequestInfo(
            context.getString(R.string.ad_app_id),
            "000000"
        )
        // The image size is the full screen size, read twice from DeviceUtils, and the SDK load
        // timeout is 5000 ms.
        val gmAdSlotSplash = GMAdSlotSplash.Builder()
            .setImageAdSize(
                DeviceUtils.getScreenSize(App.context).x,
                DeviceUtils.getScreenSize(App.context).y
            )
            .setSplashPreLoad(true)
            .setTimeOut(5000)
            .setDownloadType(0)
            .setSplashButtonType(1)
            .setDownloadType(1)
            .setBidNotify(true)
            .build()
        val gmSplashAd = GMSplashAd(request.getActivityRef()?.get(), config.id)
        // SplashLoadCallback holds the ad and the caller's callback and reports the result.
        gmSplashAd.loadAd(
            gmAdSlotSplash,
            pangleNetworkRequestInfo,
            SplashLoadCallback(callback, config, gmSplashAd, listener)
        )
    }

    override fun loadRewardAd(
        config: AdSlot,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<DisplayAdSlot>?, code: Int, msg: String) -> Unit
    ) {
        loadWhenConfigReady(RewardAdLoadLambda(callback, request, config, listener))
    }

    /**
     * Runs [function] once the GroMore config is available: right away if it is already loaded,
     * otherwise with `true` when the config callback arrives or with `false` after a 5 s timeout.
     */
    fun loadWhenConfigReady(function: (success: Boolean) -> Unit) {
        // The flag is local to one call, so each request gets its own once-guard.
        var invoked = false

        // the config callback and the timeout race each other; only the first one is delivered
        fun invokeOnce(success: Boolean) {
            if (!invoked) {
                invoked = true
                function(success)
            }
        }

        if (GMMediationAdSdk.configLoadSuccess()) {
            // When the config is already loaded, the function runs synchronously before this
            // method returns.
            function(true)
        } else {
            // The variable is lateinit because the timeout coroutine refers to the callback before
            // it is created. Delay suspends first, so the variable is assigned before it is read.
            lateinit var configCallback: GMSettingConfigCallback
            val timeoutJob = launch {
                delay(5000)
                // The callback is unregistered so a late configLoad is not delivered after the
                // timeout has reported false.
                GMMediationAdSdk.unregisterConfigCallback(configCallback)
                invokeOnce(false)
            }
            configCallback = object : GMSettingConfigCallback {
                override fun configLoad() {
                    // The timeout is cancelled so it cannot report false after the config has
                    // arrived.
                    timeoutJob.cancel()
                    GMMediationAdSdk.unregisterConfigCallback(this)
                    invokeOnce(true)
                }
            }
            // The callback is registered after the timeout has started, so the 5 s window covers
            // the whole wait.
            GMMediationAdSdk.registerConfigCallback(configCallback)
        }
    }
}
