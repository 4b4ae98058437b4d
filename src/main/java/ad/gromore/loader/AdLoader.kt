package ad.gromore.loader

import ad.placement.AdPlacementConfig
import ad.placement.loadPlacementConfig
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.ad.callback.AdListener
import app.ad.display.AdSlot
import java.util.WeakHashMap

/**
 * What the screens call to get an ad for a placement. It reads the placement's config, tries its
 * ad units in priority order (each through the GroMoreAdLoader task of its type) until one fills,
 * and keeps ads that were loaded but not shown in one cache, where the next load takes them first.
 */
class AdLoader(context: Context) {
    private val loader = GroMoreAdLoader(context)
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Hands [listener] one fresh ad of [placement] through onAdsLoaded, or reports onAdFailed with
     * the last error (ErrEventCode.NO_CONFIG without a config), or onAdReady when the placement's
     * total timeout passes first; an ad that fills after that goes into the cache.
     */
    fun load(placement: String, request: AdRequest, listener: AdListener) {
        // An empty placement falls back to the request's source, then to the placement whose ad
        // last completed.
        val posid = posid(placement, request)
        // The cache is checked before any config is read. A taken ad's relay is pointed at this
        // listener, so its later events reach this caller.
        val cached = takeCached(posid, listener)
        if (cached != null) {
            listener.onAdsLoaded(cached)
            return
        }
        val config = loadPlacementConfig(posid)
        // loadFrom reads ids[0] without a check, so an empty list must stop here.
        if (config == null || config.ids.isEmpty()) {
            listener.onAdFailed(ErrEventCode.NO_CONFIG, "no ad config for placement $posid")
            return
        }
        // Set by whichever comes first, the timeout or the result. A result after the timeout goes
        // to the cache, not to the listener.
        var finished = false
        val timeout = Runnable {
            if (!finished) {
                finished = true
                listener.onAdReady()
            }
        }
        // One timeout for the whole chain of ad units, not one per unit.
        handler.postDelayed(timeout, config.totalTimeout.toLong())
        // Wrapped in a Relay so that, if this ad ends up cached, its events can later go to
        // another listener.
        loadFrom(config, 0, request, Relay(listener)) { ads, code, msg ->
            handler.removeCallbacks(timeout)
            when {
                // The caller already got onAdReady, so the ad is kept for the next load.
                finished -> if (ads != null) cache(posid, ads)
                ads != null -> listener.onAdsLoaded(ArrayList(ads))
                else -> listener.onAdFailed(code, msg)
            }
            // Set after the when, so the branch above sees whether the timeout fired first.
            finished = true
        }
    }

    /** Loads an ad of [placement] into the cache, for a later load to take. */
    fun preload(placement: String, request: AdRequest) {
        val posid = posid(placement, request)
        val config = loadPlacementConfig(posid) ?: return
        // Relay(null) drops the ad's events until a load takes it from the cache and sets a
        // listener.
        loadFrom(config, 0, request, Relay(null)) { ads, _, _ ->
            if (ads != null) cache(posid, ads)
        }
    }

    /**
     * The placement id: the caller's, or the request's scene when the caller gives none; with neither
     * (a screen refilling from its show callback) the placement whose ad showed last.
     */
    private fun posid(placement: String, request: AdRequest) =
        placement.ifEmpty { request.getSource() }.ifEmpty { lastShown }

    /** Tries the ad unit at [index], then the next one on failure, until one fills or none is left. */
    private fun loadFrom(
        config: AdPlacementConfig,
        index: Int,
        request: AdRequest,
        relay: Relay,
        done: (List<AdSlot>?, Int, String) -> Unit
    ) {
        // index is always below ids.size here: load stops on an empty list, and the next index is
        // only tried while one is left.
        val slot = config.ids[index]
        // These fields are written on the shared config entry on every attempt.
        slot.scene = request.getSource()
        slot.startTime = System.currentTimeMillis()
        // A unit fills only on code 200 with at least one ad. If every unit fails, the last unit's
        // code and message are reported.
        val result = { ads: List<AdSlot>?, code: Int, msg: String ->
            if (code == 200 && !ads.isNullOrEmpty()) {
                // Registers the relay per ad so that takeCached can retarget it. The weak map
                // drops an entry once its ad is unreachable.
                ads.forEach { relays[it] = relay }
                done(ads, code, msg)
            } else if (index + 1 < config.ids.size) {
                loadFrom(config, index + 1, request, relay, done)
            } else {
                done(null, code, msg)
            }
        }
        // The type string picks the loader. Any type not listed goes to the native loader.
        when (slot.type) {
            "50002" -> loader.loadSplashAd(slot, request, relay, result)
            "50003" -> loader.loadRewardAd(slot, request, relay, result)
            "50004" -> loader.loadFullVideoAd(slot, request, relay, result)
            "50009" -> loader.loadInterstitialFullAd(slot, request, relay, result)
            "50001", "50007" -> loader.loadInterstitialAd(slot, request, relay, result)
            "50008" -> loader.loadBannerAd(slot, request, relay, result)
            "50005" -> loader.loadDrawAd(slot, request, relay, result)
            "50006" -> loader.loadFeedAd(slot, request, relay, result)
            else -> loader.loadNativeAd(slot, request, relay, result)
        }
    }

    /**
     * The listener an ad's events go to. A cached ad's relay is pointed at the listener of the
     * load that takes it.
     */
    private class Relay(var target: AdListener?) : AdListener() {
        /**
         * With a null target, every event is dropped.
         */
        override fun onAdsLoaded(ads: ArrayList<AdSlot>) { target?.onAdsLoaded(ads) }
        override fun onAdFailed(code: Int, message: String) { target?.onAdFailed(code, message) }
        override fun onAdLoaded(ad: AdSlot) { target?.onAdLoaded(ad) }
        override fun onAdClicked(ad: AdSlot) { target?.onAdClicked(ad) }
        override fun onAdPlaying() { target?.onAdPlaying() }
        override fun onAdClosed(ad: AdSlot) { target?.onAdClosed(ad) }
        override fun onAdShown(ad: AdSlot) { target?.onAdShown(ad) }
        override fun onAdRewarded(ad: AdSlot) { target?.onAdRewarded(ad) }
        override fun onAdCompleted(ad: AdSlot) {
            // Recorded on completion, even with no target. posid uses it for loads that name no
            // placement.
            lastShown = ad.config.adPlacement
            target?.onAdCompleted(ad)
        }
        override fun onTick(millis: Long) { target?.onTick(millis) }
        override fun onAdSkipped() { target?.onAdSkipped() }
        override fun onAdExpired() { target?.onAdExpired() }
        override fun onAdDismissed() { target?.onAdDismissed() }
        override fun onAdCancelled() { target?.onAdCancelled() }
        override fun onAdReady() { target?.onAdReady() }
    }

    companion object {
        private val cached = HashMap<String, ArrayList<AdSlot>>()
        private val relays = WeakHashMap<AdSlot, Relay>()
        @Volatile private var lastShown = ""

        /**
         * Puts loaded but unshown [ads] of [placement] back for a later load; with no placement
         * given, each ad goes back to the placement it was loaded for.
         */
        @Synchronized
        fun cache(placement: String, ads: List<AdSlot>) {
            // With an empty placement, ads of "home" and "feed" each go under their own placement.
            ads.forEach { cached.getOrPut(placement.ifEmpty { it.config.adPlacement }) { ArrayList() }.add(it) }
        }

        /** Whether [placement] has an unexpired ad in the cache. */
        @Synchronized
        fun isAdCached(placement: String): Boolean {
            // Expired ads are pruned on every check, so takeCached never hands one out.
            cached[placement]?.removeAll { it.isExpired() }
            return !cached[placement].isNullOrEmpty()
        }

        /** Takes the oldest unexpired cached ad of [placement] for [listener]; expired ones are dropped. */
        @Synchronized
        private fun takeCached(placement: String, listener: AdListener): ArrayList<AdSlot>? {
            if (!isAdCached(placement)) return null
            // Never null, because isAdCached just found the list non-empty under the same lock.
            // The oldest ad goes first.
            val ad = cached[placement]!!.removeAt(0)
            // An ad with no relay entry keeps whatever target it had.
            relays[ad]?.target = listener
            // Only one ad per take, even when a load cached several.
            return arrayListOf(ad)
        }
    }
}
