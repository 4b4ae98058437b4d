/*
 * Plays the More play tab's lucky packet and flip-card games against the coin server, each test
 * under a new device id that tearDown undoes. openFromMorePlayTab hosts MorePlayFragment in a bare
 * FragmentActivity kept in tab, taps a button and follows the started game activity; dialog()
 * finds the game's dialogs by fragment tag. The games' tests check coins in
 * UserConfigStore.userCoin and the count in tv_remain_count after each claim. The limit tests
 * first spend the day's 20 claims directly through Api.obtainCash before opening a game. Three
 * further tests check lifecycles: the tab destroyed mid-load, a restored LottieRewardDialog, and a
 * dismissed loading dialog.
 */
package com.privomex.fighter.moreplay

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import ad.gromore.loader.AdLoader
import app.cash.api.Api
import app.dialog.reward.AnimationFinishListener
import app.dialog.reward.LoadingProgressDialog
import app.dialog.reward.LottieRewardDialog
import app.mine.fragment.MorePlayFragment
import app.storage2.UserConfigStore
import app.storage3.UserInfoStore
import com.privomex.fighter.AppTest
import com.privomex.fighter.R
import com.privomex.fighter.Screens
import com.privomex.fighter.Screens.until
import com.privomex.fighter.moreplay.bean.ObtainCashReq
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import java.util.concurrent.atomic.AtomicInteger

/** Jobs M1-M3: the lucky red packet and flip-card games and the info-flow card of the More play tab, against the stand-in coin server. */
class MorePlayGamesTest : AppTest() {
    /**
     * This is the device id from before the test, restored in tearDown as "" if it was null.
     */
    private var savedDeviceId: String? = null
    /**
     * The host activity is kept so that a test can still inspect the tab after a game activity has
     * opened over it.
     */
    private lateinit var tab: FragmentActivity

    @Before
    fun setUp() {
        // a device the server has not seen: no coins, no packet or card opened today
        savedDeviceId = UserInfoStore.instance.deviceId
        // nanoTime gives a device id unique to this run.
        UserInfoStore.instance.deviceId = "more-play-" + System.nanoTime()
        agreedWithNothingToPopUp()
        Screens.netConfig()
    }

    @After
    fun tearDown() {
        UserInfoStore.instance.deviceId = savedDeviceId ?: ""
    }

    private fun <T : FragmentActivity> openFromMorePlayTab(button: Int, type: Class<T>): T {
        tab = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        tab.supportFragmentManager.beginTransaction().add(android.R.id.content, MorePlayFragment()).commitNow()
        tab.findViewById<View>(button).performClick()
        return Screens.follow(type, 1000)!!
    }

    /**
     * This returns null when no fragment has the tag.
     */
    private fun dialog(activity: FragmentActivity, tag: String) =
        activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun luckyPacket_loadsItsMissionsAndAnOpenedPacketAddsTheCoins() {
        val lucky = openFromMorePlayTab(R.id.e0, MorePlayLuckyActivity::class.java)
        val remain = lucky.findViewById<TextView>(R.id.tv_remain_count)
        until { remain.text.isNotEmpty() }
        assertEquals("25", remain.text.toString()) // 20 packets and 5 pockets a day

        lucky.findViewById<View>(R.id.iv_lucky_5).performClick()
        until { dialog(lucky, "gainCoinDialogFragment") != null }
        // On a new device one packet adds 200 coins, and the remaining count drops by one.
        assertEquals(200, UserConfigStore.userCoin)
        assertEquals("24", remain.text.toString())
        // The wait ends once the tab's card container is visible and has a child view.
        until { tab.findViewById<ViewGroup>(R.id.y0).run { visibility == View.VISIBLE && childCount > 0 } } // M3: the tab's info-flow card
    }

    @Test
    fun luckyPacket_everyFourthIsItsOwnPocket_claimedAfterARewardAd() {
        val lucky = openFromMorePlayTab(R.id.e0, MorePlayLuckyActivity::class.java)
        val remain = lucky.findViewById<TextView>(R.id.tv_remain_count)
        until { remain.text.isNotEmpty() }
        // Three plain packets are opened and each coin dialog is closed, so the fourth tap reaches
        // a pocket.
        repeat(3) {
            lucky.findViewById<View>(R.id.iv_lucky_1).performClick()
            until { dialog(lucky, "gainCoinDialogFragment") != null }
            dialog(lucky, "gainCoinDialogFragment")!!.requireView().findViewById<View>(R.id.iv_close).performClick()
            Screens.walk(1500) // the overlay closes and the packets take taps again
        }
        lucky.findViewById<View>(R.id.iv_lucky_1).performClick()
        // The wait ends once the lottie dialog's decor view is attached to a window, before that
        // view is passed to Screens.showWindow.
        until { dialog(lucky, "fpLottieDialogFragment")?.dialog?.window?.decorView?.parent != null }
        Screens.showWindow(dialog(lucky, "fpLottieDialogFragment")!!.dialog!!.window!!.decorView)
        // Three packets at 200 plus the pocket's 1000 give 1600.
        until { UserConfigStore.userCoin == 3 * 200 + 1000 } // the pocket's animation, its reward ad, then its coins
        // Four claims are taken from 25, leaving 21.
        assertEquals("21", remain.text.toString())
    }

    @Test
    fun moreTab_leftWhileItsInfoFlowCardStillLoads_keepsTheCardForLater() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, MorePlayFragment()).commitNow()
        // The activity is destroyed right after the fragment is added, and the test passes only
        // once the "mine" ad is cached anyway.
        screen.pause().stop().destroy()
        until { AdLoader.isAdCached("mine") }
    }

    @Test
    fun lottieRewardDialog_comesBackWhenItsHostIsRestored() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(LottieRewardDialog(object : AnimationFinishListener {
            override fun onFinished() {}
        }), "fpLottieDialogFragment").commitNow()
        val saved = Bundle()
        // The state is saved between stop and destroy, and the new activity rebuilt from that
        // bundle re-creates the tagged dialog.
        host.pause().stop().saveInstanceState(saved).destroy()
        val restored = Robolectric.buildActivity(FragmentActivity::class.java).setup(saved).get()
        assertTrue(dialog(restored, "fpLottieDialogFragment") is LottieRewardDialog)
    }

    @Test
    fun loadingDialog_itsProgressStopsWhenItCloses() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val loading = LoadingProgressDialog()
        host.supportFragmentManager.beginTransaction().add(loading, "loadingDialogFragment").commitNow()
        val bar = loading.requireView().findViewById<ProgressBar>(R.id.I0)
        Screens.walk(300)
        loading.dismissAllowingStateLoss()
        Screens.walk(100)
        // Progress is read after the dialog has closed; the same value 300 ms later shows the bar
        // no longer advances.
        val progress = bar.progress
        Screens.walk(300)
        assertEquals(progress, bar.progress)
    }

    @Test
    fun flipCard_loadsItsMissionsAndAnOpenedCardAddsTheCoins_andTheAdDoublesThem() {
        val flop = openFromMorePlayTab(R.id.h0, MorePlayFlopActivity::class.java)
        val remain = flop.findViewById<TextView>(R.id.tv_remain_count)
        until { remain.text.isNotEmpty() }
        assertEquals("25", remain.text.toString())

        flop.findViewById<View>(R.id.iv_card_1).performClick()
        until { dialog(flop, "gainCoinDialogFragment") != null }
        assertEquals(200, UserConfigStore.userCoin)
        assertEquals("24", remain.text.toString())

        dialog(flop, "gainCoinDialogFragment")!!.requireView().findViewById<View>(R.id.lav_double).performClick()
        until { dialog(flop, "noDoubleDialogFragment") != null } // after the reward ad
        // Doubling adds a second 200 (200 becomes 400) but is not a new card, so the count stays
        // at 24.
        assertEquals(400, UserConfigStore.userCoin)
        assertEquals("24", remain.text.toString())
    }

    @Test
    fun flipCard_pastTheDayLimitShowsTheCashLimitAndAddsNothing() {
        // today's 20 flip-card claims (the stand-in's act 106) are used up already
        val claimed = AtomicInteger()
        // Only replies with code 0 are counted; a null reply counts as nothing, and waiting for 20
        // ensures the limit is spent before the game opens.
        repeat(20) { Api.obtainCash(ObtainCashReq(null, 106, null, null, null)) { if (it?.code == 0) claimed.incrementAndGet() } }
        until { claimed.get() == 20 }
        // This coin total after the direct claims is the baseline that the refused tap must leave
        // unchanged.
        val coins = UserConfigStore.userCoin

        val flop = openFromMorePlayTab(R.id.h0, MorePlayFlopActivity::class.java)
        val limit = flop.findViewById<View>(R.id.layout_cash_limit)
        until { flop.findViewById<TextView>(R.id.tv_remain_count).text.isNotEmpty() }
        flop.findViewById<View>(R.id.iv_card_2).performClick()
        until { limit.visibility == View.VISIBLE }
        assertTrue(Screens.dump(flop).contains(flop.getString(R.string.mp_cash_limit)))
        assertEquals(coins, UserConfigStore.userCoin)
        assertNull(flop.supportFragmentManager.findFragmentByTag("gainCoinDialogFragment"))
        // The limit notice hides again by itself, after which a tap on another card brings it
        // back.
        until { limit.visibility == View.GONE }
        assertEquals(View.GONE, flop.findViewById<View>(R.id.layout_flop_reward).visibility) // the cards take taps again
        flop.findViewById<View>(R.id.iv_card_3).performClick()
        until { limit.visibility == View.VISIBLE }
    }

    @Test
    fun luckyPacket_pastTheDayLimitTakesTheCoinsOnTheWayDialogAway() {
        // today's 20 lucky packet claims (the stand-in's act 105) are used up already
        val claimed = AtomicInteger()
        repeat(20) { Api.obtainCash(ObtainCashReq(null, 105, null, null, null)) { if (it?.code == 0) claimed.incrementAndGet() } }
        until { claimed.get() == 20 }

        val lucky = openFromMorePlayTab(R.id.e0, MorePlayLuckyActivity::class.java)
        until { lucky.findViewById<TextView>(R.id.tv_remain_count).text.isNotEmpty() }
        // The baseline is read after the game has loaded its missions, so only the refused packet
        // could change it.
        val coins = UserConfigStore.userCoin
        val overlay = lucky.findViewById<View>(R.id.anim_container)
        lucky.findViewById<View>(R.id.iv_lucky_2).performClick()
        // The opening overlay shows at once on the tap, before the server refuses the claim.
        assertEquals(View.VISIBLE, overlay.visibility)
        until { overlay.visibility == View.GONE } // opened, refused at the limit, closed
        assertNull(dialog(lucky, "coinIncomeLottieDialogFragment"))
        assertEquals(coins, UserConfigStore.userCoin)
    }
}
