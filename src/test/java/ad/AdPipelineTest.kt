/*
 * Robolectric tests of the ad path, from the server's ad config through AdLoader to the listeners
 * the screens use. They cover the splash on launch, a reward ad's grant, a missing placement, a
 * malformed config and the ad cache. Tests that load ads first load the net config through
 * Screens.netConfig.
 */
package ad

import ad.gromore.loader.AdLoader
import ad.gromore.loader.AdRequest
import ad.gromore.loader.ErrEventCode
import ad.placement.importConfig
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import app.ad.callback.AdListener
import app.ad.display.AdSlot
import app.storage2.AppConfigStore
import com.privomex.fighter.AppTest
import com.privomex.fighter.R
import com.privomex.fighter.Screens
import com.privomex.fighter.base.App
import com.privomex.fighter.treasure.ui.LoadRewardAdPopup
import com.privomex.fighter.ui.MainActivity
import com.privomex.fighter.ui.activity.LaunchActivity
import com.lxj.xpopup.XPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Job C3: the ad config from the stand-in server, through the AdLoader façade, to the screens' listeners. */
class AdPipelineTest : AppTest() {

    @Before
    fun setUp() = agreedWithNothingToPopUp()

    /** Loads through the façade as the screens do (placement "", the scene names the placement). */
    private fun load(scene: String): Pair<AdSlot?, Int?> {
        // ad holds the first ad of a success and code holds a failure code; the wait below ends as
        // soon as either is set.
        var ad: AdSlot? = null
        var code: Int? = null
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdLoader(App.context).load("", AdRequest.AdRequestBuilder(activity).setScene(scene).build(), object : AdListener() {
            override fun onAdsLoaded(ads: ArrayList<AdSlot>) { ad = ads[0] }
            override fun onAdFailed(code2: Int, message: String) { code = code2 }
        })
        Screens.until { ad != null || code != null }
        return ad to code
    }

    @Test
    fun splashFromTheServerConfigShowsOnLaunchAndItsCloseGoesOnToMainActivity() {
        AppConfigStore.isFirstStart = true
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val container = launch.findViewById<ViewGroup>(R.id.fl_ad_container)!!
        // The splash view arrives later than setup, so the test waits for the container to get a
        // child before it reads the text.
        Screens.until { container.childCount > 0 }
        assertTrue((container.getChildAt(0) as TextView).text.startsWith("AD "))
        // While the splash shows, no activity has been started yet; MainActivity comes only
        // afterwards, through follow.
        assertNull(shadowOf(launch).nextStartedActivity)
        assertTrue(Screens.follow(MainActivity::class.java, 15_000) != null)
        assertTrue(launch.isFinishing)
    }

    @Test
    fun rewardAdGrantsItsRewardThroughTheLoadingPopupsCallback() {
        Screens.netConfig()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val earned = ArrayList<Triple<String, Double, String?>>()
        XPopup.Builder(activity).asCustom(LoadRewardAdPopup(activity, "", "video_reward",
            object : LoadRewardAdPopup.RewardCallback {
                override fun onRewardEarned(adId: String, price: Double, transId: String?) {
                    earned.add(Triple(adId, price, transId))
                }
            })).show()
        // Screens.walk(5000) gives the popup time to load the ad and earn its reward, and the
        // reward must then have arrived exactly once.
        Screens.walk(5000)
        assertEquals(1, earned.size)
        assertTrue(earned[0].first.isNotEmpty())
        assertEquals(100.0, earned[0].second, 0.0)
        assertFalse(earned[0].third.isNullOrEmpty())
    }

    @Test
    fun placementWithoutConfigFailsWithNoConfig() {
        Screens.netConfig()
        assertEquals(null to ErrEventCode.NO_CONFIG, load("no_such_scene"))
    }

    @Test
    fun adConfigThatIsNoJsonArrayIsRefused() {
        shadowOf(Looper.getMainLooper()).idle() // the ad SDK that setUp started finishes its start, as in the app
        assertFalse(importConfig("{\"detail\":[]}"))
    }

    @Test
    fun cachedAdIsTakenByTheNextLoadUnlessItExpired() {
        Screens.netConfig()
        val first = load("step_pock").first!!
        AdLoader.cache("", listOf(first))
        // The second load returns the very instance that was cached, not a freshly loaded ad.
        assertSame(first, load("step_pock").first)
        // Cached again because the load above took it; the expiry check below needs it back in the
        // cache.
        AdLoader.cache("", listOf(first))
        // A zero timeout plus a 5 ms sleep makes the cached ad older than its timeout. It then no
        // longer counts as cached, and the next load returns a different instance.
        first.setTimeoutMillis(0)
        Thread.sleep(5)
        assertFalse(AdLoader.isAdCached("step_pock"))
        val fresh = load("step_pock").first
        assertTrue(fresh != null && fresh !== first)
    }
}
