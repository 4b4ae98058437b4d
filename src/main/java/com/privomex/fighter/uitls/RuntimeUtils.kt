/*
 * Answers whether four optional SDK classes can be loaded, caching each answer in a Status field
 * so later calls skip the lookup. Every contains method follows the same pattern: a cached
 * CONTAINS or NOT_CONTAINS returns at once, and UNKNOWN triggers a Class.forName probe whose
 * result is stored.
 */
package com.privomex.fighter.uitls

object RuntimeUtils {
    private var dpStatus = Status.UNKNOWN
    private var gameStatus = Status.UNKNOWN
    private var liveStatus = Status.UNKNOWN
    private var luckycatStatus = Status.UNKNOWN

    fun containsDP() = if (dpStatus == Status.CONTAINS) {
        true
    } else if (dpStatus == Status.NOT_CONTAINS) {
        false
    } else {
        // Class.forName also initializes the class; an Error thrown there is not an Exception, so
        // it escapes this catch and leaves the status UNKNOWN, and a later call probes again.
        try {
            Class.forName("com.bytedance.sdk.dp.DPSdk")
            dpStatus = Status.CONTAINS
            true
        } catch (ignored: Exception) {
            dpStatus = Status.NOT_CONTAINS
            false
        }
    }

    fun containsGame() = if (gameStatus == Status.CONTAINS) {
        true
    } else if (gameStatus == Status.NOT_CONTAINS) {
        false
    } else {
        try {
            Class.forName("com.bytedance.pangolin.game.PangrowthGameSDK")
            gameStatus = Status.CONTAINS
            true
        } catch (ignored: Exception) {
            gameStatus = Status.NOT_CONTAINS
            false
        }
    }

    fun containsLiveSdk() = if (liveStatus == Status.CONTAINS) {
        true
    } else if (liveStatus == Status.NOT_CONTAINS) {
        false
    } else {
        try {
            Class.forName("com.bytedance.android.livesdkapi.TTLiveService")
            liveStatus = Status.CONTAINS
            true
        } catch (ignored: Exception) {
            liveStatus = Status.NOT_CONTAINS
            false
        }
    }

    fun containsLuckyCat() = if (luckycatStatus == Status.CONTAINS) {
        true
    } else if (luckycatStatus == Status.NOT_CONTAINS) {
        false
    } else {
        try {
            Class.forName("com.pangrowth_luckycat.LuckyCatServiceImpl")
            luckycatStatus = Status.CONTAINS
            true
        } catch (ignored: Exception) {
            luckycatStatus = Status.NOT_CONTAINS
            false
        }
    }
}
