/*
 * Drives the debug ad test screen under Robolectric: start() launches AdTestActivity by intent
 * from the application context and picks up the started activity through Screens.follow, and
 * shows() searches a view tree for a TextView with an exact text. One test taps the full-video
 * button, waits for the ad's view and the reward toast, then checks that the view is gone. The
 * other clears two static init flags so that loading fails with an error toast, and restores them
 * in finally so that later tests in the same process see an initialized SDK again.
 */
package com.privomex.fighter.ad.base

import ad.placement.AdSdkConfigurator
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.privomex.fighter.AppTest
import com.privomex.fighter.R
import com.privomex.fighter.Screens
import com.privomex.fighter.base.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The ad test screen (debug), started by intent: each button loads its ad type through GroMoreAdLoader and shows it. */
class AdTestActivityTest : AppTest() {

    private fun start(): AdTestActivity {
        // With checks on, the shadow application refuses to start activities that cannot be
        // resolved, so a missing declaration fails here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // FLAG_ACTIVITY_NEW_TASK is needed because an application context, not an activity, starts
        // the screen.
        App.context.startActivity(Intent(App.context, AdTestActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // The !! turns "no AdTestActivity started within 100 ms" into an immediate failure.
        return Screens.follow(AdTestActivity::class.java, 100)!!
    }

    /**
     * This is a depth-first search: it is true if this view or any descendant is a TextView with
     * exactly this text, and any other kind of leaf view counts as not showing it.
     */
    private fun shows(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text == text
        is ViewGroup -> (0 until view.childCount).any { shows(view.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun rewardButtonShowsTheRewardAdAndReportsTheReward() {
        agreed()
        val activity = start()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        activity.findViewById<View>(R.id.btnFullVideo).performClick()
        Screens.until { shows(content, "AD YOUR_AD_UNIT_ID_5") }
        assertTrue(ShadowToast.showedToast("200 gromore reward ad load success"))
        Screens.until { ShadowToast.getTextOfLatestToast().startsWith("reward ") }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("errorCode=20000"))
        assertFalse(shows(content, "AD YOUR_AD_UNIT_ID_5"))
    }

    @Test
    fun withNoAdConfigTheButtonToastsTheErrorAndNothingCrashes() {
        // a new process, in which nothing started the ad SDK: it has no config (both flags are statics, put back after)
        val loaded = GMMediationAdSdk::class.java.getDeclaredField("configLoaded").apply { isAccessible = true }
        // Both earlier values are saved as a pair before anything changes, so finally restores
        // exactly what was there.
        val was = AdSdkConfigurator.initialized to loaded.getBoolean(null)
        AdSdkConfigurator.initialized = false
        // configLoaded is a private static field, so it is reached by reflection with a null
        // receiver.
        loaded.setBoolean(null, false)
        try {
            val activity = start()
            activity.findViewById<View>(R.id.btnFullVideo).performClick()
            Screens.until { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("-5100 gromore init failed", ShadowToast.getTextOfLatestToast())
            // The failed load leaves the screen open.
            assertFalse(activity.isFinishing)
        } finally {
            AdSdkConfigurator.initialized = was.first
            loaded.setBoolean(null, was.second)
        }
    }
}
