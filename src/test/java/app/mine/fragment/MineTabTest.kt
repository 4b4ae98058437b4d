/*
 * Drives the Mine tab's withdraw screen under Robolectric against the coin server that AppTest
 * starts, with each test on a new device id and with the net config already fetched. Each test
 * hosts MineFragment in a bare FragmentActivity and waits for its list to fill, then taps rows and
 * buttons and reads the resulting popups, toasts and stored balances. Helpers re-lay the
 * RecyclerView tall so every row is bound, find popups among the children of the content view, and
 * read toasts whose text sits in a custom view. Server replies land on the main looper, so every
 * asynchronous result is awaited with Screens.until rather than asserted at once.
 */
package app.mine.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.cash.api.Api
import app.storage2.UserConfigStore
import app.storage3.UserInfoStore
import com.privomex.fighter.AppTest
import com.privomex.fighter.Screens
import com.privomex.fighter.R
import com.privomex.fighter.dialog.InsufficientShowPopup
import com.privomex.fighter.dialog.WechatLoginPopup
import com.privomex.fighter.dialog.WithdrawSuccessPopup
import com.privomex.fighter.moreplay.bean.ObtainCashReq
import com.privomex.fighter.treasure.ui.CoinRequestPopup
import com.privomex.fighter.treasure.login.WechatLoginUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs E1-E2: WeChat login from the Mine tab and withdrawals, against the stand-in coin server. */
class MineTabTest : AppTest() {

    @Before
    fun setUp() {
        // a device the server has not seen: a fresh user with no coins and no withdrawals
        UserInfoStore.instance.deviceId = "mine-tab-" + System.nanoTime()
        // Marks the agreement, the new-user packet and today's sign-in as done so start-up popups
        // stay away; netConfig then blocks until its callback ran, so every test starts with the
        // config in place.
        agreedWithNothingToPopUp()
        Screens.netConfig()
    }


    /**
     * commitNow makes the fragment's view exist on return; the wait for more than two items means
     * at least one rule row is bound besides the header and footer, since the tests address rows
     * by adapter positions 1 and 2.
     */
    private fun openMineTab(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        Screens.until { list(activity).adapter!!.itemCount > 2 }
        return activity
    }

    /** The withdraw list, laid out tall enough to show the header, every rule row and the footer. */
    private fun list(activity: FragmentActivity): RecyclerView {
        // Measuring and laying out again on every call binds rows added since the last call, and a
        // height of 8000 px fits every row so none is left unbound.
        val list = activity.findViewById<RecyclerView>(R.id.rv_fast_withdraw)
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 8000)
        return list
    }

    /**
     * Looks only at direct children of android.R.id.content and returns the first of type T, or
     * null when none is showing, which is what until polls on.
     */
    private inline fun <reified T : View> popup(activity: FragmentActivity): T? {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<T>().firstOrNull()
    }

    private fun click(activity: FragmentActivity, id: Int) {
        Thread.sleep(600)   // the screen's click throttle counts real time
        list(activity).findViewById<View>(id).performClick()
    }

    /**
     * Position 1 is the first row after the header; the !! fails the test if that row is not
     * bound. The 600 ms sleep clears the click throttle as in click.
     */
    private fun tapFirstFastWithdraw(activity: FragmentActivity) {
        Thread.sleep(600)
        list(activity).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_btn).performClick()
    }

    /** The latest toast's words; the screen's blankj toasts show their text in a view of their own. */
    private fun latestToast(): String? {
        // Idling first lets a toast posted from a callback be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowToast.getTextOfLatestToast()?.let { return it }
        return ShadowToast.getLatestToast()?.view?.let(::text)
    }

    /**
     * Depth-first: a TextView gives its own text, a ViewGroup the first non-null text among its
     * children in order, and any other view null because its range is empty.
     */
    private fun text(view: View): String? = if (view is TextView) view.text.toString()
        else (0 until ((view as? ViewGroup)?.childCount ?: 0)).firstNotNullOfOrNull { text((view as ViewGroup).getChildAt(it)) }

    /**
     * Starts the login flow directly and waits for a stored open id, so a test begins signed in
     * without going through the popup.
     */
    private fun login() {
        WechatLoginUtil.getInstance().login()
        Screens.until { !UserConfigStore.wechatOpenId.isNullOrEmpty() }
    }

    @Test
    fun loggedOutWithdraw_opensLoginPopup_loginStoresOpenId() {
        val activity = openMineTab()
        // Signed out, the withdraw button brings up the login popup instead of sending any
        // request.
        click(activity, R.id.tv_transfers)
        val login = popup<WechatLoginPopup>(activity)
        assertNotNull(login)

        login!!.findViewById<View>(R.id.tv_wechat_login).performClick()    // agreement not ticked
        assertEquals("请同意本隐私政策，不然我们无法为您提供服务。", ShadowToast.getTextOfLatestToast())
        assertTrue(UserConfigStore.wechatOpenId.isNullOrEmpty())

        // With the agreement ticked the second tap goes through; the popup closes at once while
        // the open id arrives later, hence the wait.
        login.findViewById<View>(R.id.iv_agree).performClick()
        login.findViewById<View>(R.id.tv_wechat_login).performClick()
        assertFalse(login.isShow)
        Screens.until { !UserConfigStore.wechatOpenId.isNullOrEmpty() }
        assertTrue(UserConfigStore.wechatOpenId!!.startsWith("wx_"))
        assertTrue(UserConfigStore.loginTimes >= 1)

        // a user-info answer that comes back without its detail keeps the login
        val openId = UserConfigStore.wechatOpenId
        app.coin.UserInfoCallbacks.LoginCallback.UserInfoCallback.saveUserInfo(true, null)
        assertEquals(openId, UserConfigStore.wechatOpenId)
    }

    @Test
    fun withdraw_noAmountToast_insufficientPopups_successDeducts() {
        login()
        val activity = openMineTab()

        click(activity, R.id.tv_transfers)
        assertEquals("请选择提现金额", latestToast())

        // 50 yuan asks for 1,650,000 coins: refused before any request
        click(activity, R.id.csl_item_1)
        click(activity, R.id.tv_transfers)
        // This popup appears without a server round-trip, so no until is needed; it is closed so
        // the wait after the next tap sees a new popup.
        popup<InsufficientShowPopup>(activity)!!.findViewById<View>(R.id.iv_close).performClick()

        // the new-user 0.3 yuan row is open after one login day, but the server finds the balance short (20005)
        assertEquals("可提现", list(activity).findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<TextView>(R.id.tv_btn).text.toString())
        // the 0.5 yuan row asks for 5 finished circles first
        val second = list(activity).findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("待提现", second.findViewById<TextView>(R.id.tv_btn).text.toString())
        second.findViewById<View>(R.id.tv_btn).performClick()
        assertEquals("还未满足提现要求，继续加油哦", latestToast())

        // The 0.3 yuan row passes the local checks and goes to the server, so its popup arrives
        // asynchronously.
        tapFirstFastWithdraw(activity)
        Screens.until { popup<InsufficientShowPopup>(activity) != null }
        popup<InsufficientShowPopup>(activity)!!.findViewById<View>(R.id.iv_close).performClick()

        // earn more than 9900 coins (0.3 yuan), as the task screens do, and let the tab hear of it
        var earned = 0
        // Each request is awaited through the earned counter before the next is sent: after the
        // i-th cash call earned is i + 1. The type alternates 106, 105, 106, … as i goes 1, 2, 3.
        Api.obtainCoin(501, null) { _, _ -> earned++ }
        Screens.until { earned == 1 }
        for (i in 1..40) {
            Api.obtainCash(ObtainCashReq(null, 105 + i % 2, null, null, null)) { earned++ }
            Screens.until { earned == i + 1 }
        }
        var synced = false
        // The tab reads its balance from UserConfigStore, so the server's user info is saved the
        // way the login callback saves it before the balance is taken.
        Api.getUserInfo { ok, user -> app.coin.UserInfoCallbacks.LoginCallback.UserInfoCallback.saveUserInfo(ok, user); synced = true }
        Screens.until { synced }
        val before = UserConfigStore.userCoin
        assertTrue(before >= 9900)

        tapFirstFastWithdraw(activity)
        Screens.until { popup<WithdrawSuccessPopup>(activity) != null }
        assertEquals(before - 9900, UserConfigStore.userCoin)
        val coins = list(activity).findViewById<TextView>(R.id.gold_coin).text.toString()
        // The header shows coins≈yuan at 33000 coins per yuan to two decimals: with before at
        // 12000 the balance becomes 2100 and it reads 2100≈0.06元.
        assertEquals("${before - 9900}≈" + java.text.DecimalFormat("0.00").format((before - 9900) / 33000.0) + "元", coins)
        // The row's label changes after the popup shows, so it is waited for rather than asserted.
        Screens.until { list(activity).findViewHolderForAdapterPosition(1)?.itemView
            ?.findViewById<TextView>(R.id.tv_btn)?.text?.toString() == "已提现" }
    }

    @Test
    fun insufficientPopup_watchingItsVideoPaysTheCircleGroupsVideoReward() {
        login()
        val activity = openMineTab()
        // With a balance of zero the first row again yields the insufficient popup; its
        // continue-video button plays the reward ad, then the coin popup shows and the balance
        // reaches exactly 1000.
        tapFirstFastWithdraw(activity)
        Screens.until { popup<InsufficientShowPopup>(activity) != null }
        popup<InsufficientShowPopup>(activity)!!.findViewById<View>(R.id.iv_continue_video).performClick()
        Screens.until { popup<CoinRequestPopup>(activity) != null } // after the reward ad
        Screens.until { UserConfigStore.userCoin == 1000 }
        assertTrue(popup<CoinRequestPopup>(activity)!!.isShow)
    }
}
