/*
 * Robolectric tests that call Api the way the app does, against the coin server, and check what
 * its callbacks deliver. They cover the net config, the user and task lists, claim limits,
 * withdrawing, and failures without a network. await turns each callback into a return value.
 * offline points the client at a port nobody listens on for the length of one block.
 */
package app.cash.api

import app.storage2.AppConfigStore
import app.storage2.PureModeStore
import com.privomex.fighter.AppTest
import com.privomex.fighter.Screens
import com.privomex.fighter.Screens.await
import com.privomex.fighter.bean.coin.FastWithdrawBean
import com.privomex.fighter.bean.coin.GetCoinDetails
import com.privomex.fighter.bean.coin.TaskBean
import com.privomex.fighter.bean.coin.UserInfoBean
import com.privomex.fighter.bean.coin.WithdrawHistoryBean
import com.privomex.fighter.bean.coin.WithdrawInfo
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.moreplay.bean.BaseWithdrawBean
import com.privomex.fighter.moreplay.bean.ObtainCashReq
import com.privomex.fighter.moreplay.bean.ObtainCashResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import sun.misc.Unsafe
import java.net.ServerSocket

/** The backend client as the app calls it, against the stand-in coin server. */
class ApiBackendTest : AppTest() {


    /**
     * Packs the two callback values into one pair so a test can destructure or compare them; no
     * extra params are sent.
     */
    private fun obtainCoin(actId: Int) = await<Pair<Boolean, GetCoinDetails?>> { cb -> Api.obtainCoin(actId, null) { ok, d -> cb(ok to d) } }

    /**
     * The cash claim request carries only the act id; the callback's body, possibly null, is
     * returned as it is.
     */
    private fun obtainCash(actId: Int) = await<BaseWithdrawBean<ObtainCashResp>?> { cb -> Api.obtainCash(ObtainCashReq(null, actId, null, null, null), cb) }

    /** Runs [block] with the client's requests going to a port that nothing listens on, as with no network. */
    private fun offline(block: () -> Unit) {
        // Reads the Unsafe instance from its private static field so that Api's static apiService
        // can be overwritten in place.
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        val field = Api::class.java.getDeclaredField("apiService")
        val (base, offset) = unsafe.staticFieldBase(field) to unsafe.staticFieldOffset(field)
        // The service Api.api() returns is kept and written back in finally, so later tests reach
        // the server even when block throws.
        val live = Api.api()
        // Binding port 0 gets a free port from the system; closing the socket right away leaves
        // nothing listening there, so every request fails to connect.
        val port = ServerSocket(0).use { it.localPort }
        // The same Retrofit setup with only the base URL changed, so requests are built and parsed
        // as in the app.
        unsafe.putObject(base, offset, Api.retrofit.newBuilder().baseUrl("http://127.0.0.1:$port/").build().create(CoinApi::class.java))
        try { block() } finally { unsafe.putObject(base, offset, live) }
    }

    @Test
    fun netConfig_storesPureModeAdConfigAndCloudConfig() {
        Screens.netConfig()
        assertFalse(PureModeStore.isActive)
        // The net config stores the ad config and the cloud config as text, and CloudConfig reads
        // the native show switch from it.
        assertTrue(AppConfigStore.adConfig!!.contains("\"posid\":\"step_pock\""))
        assertTrue(AppConfigStore.cloudConfig!!.contains("native_show_switch"))
        assertEquals("1", CloudConfig.nativeShowSwitch?.config?.show_coins_first)
    }

    @Test
    fun userInfo_andTaskList() {
        val (ok, user) = await<Pair<Boolean, UserInfoBean?>> { cb -> Api.getUserInfo { ok, u -> cb(ok to u) } }
        assertTrue(ok)
        assertTrue(user!!.login_times!! >= 1)
        val (tasksOk, tasks) = await<Pair<Boolean, List<TaskBean>?>> { cb -> Api.fetchFlashTasks { ok2, l -> cb(ok2 to l) } }
        assertTrue(tasksOk)
        assertTrue(tasks!!.any { it.act_group_uuid == "65238f05-f1e3-4ffd-b5a9-81b6e2a4897f" && it.act_type == 3 })
        val (signOk, days) = await<Pair<Boolean, List<TaskBean>?>> { cb -> Api.fetchSignInList { ok3, l -> cb(ok3 to l) } }
        assertTrue(signOk)
        assertEquals(1, days!!.count { it.can_sign == true })
    }

    @Test
    fun obtainTwiceInARow_respectsCooldownAndDayLimit() {
        // act 503 (sign-in video): one a day, act 502 (hidden red): 600 s cooldown
        val first = obtainCash(503)
        val second = obtainCash(503)
        // The server may already count a sign-in video claim from this device, so the first claim
        // may get 0 or the limit code 20017; the second must get 20017.
        assertTrue(first!!.code == 0 || first.code == 20017)
        assertEquals(20017, second!!.code)
        val hidden = obtainCoin(502)
        val again = obtainCoin(502)
        assertTrue(hidden.first)
        // The second hidden red claim comes right after the first, inside its cooldown, so it
        // fails.
        assertFalse(again.first)
    }

    @Test
    fun withdraw_checksBalance_deductsAndRecords() {
        val tooMuch = await<Pair<Int, UserInfoBean?>> { cb -> Api.withdraw("std-300", 300.0) { s, u -> cb(s to u) } }
        // Status 2 is the refusal for a short balance; without a connection the status is -1
        // instead.
        assertEquals(2, tooMuch.first)
        // earn more than 0.3 yuan (9900 coins)
        obtainCoin(501)
        // Forty cash claims on acts 105 and 106, plus the coin claim above, raise the balance to
        // at least 9900.
        repeat(20) { obtainCash(105); obtainCash(106) }
        val before = await<Pair<Boolean, UserInfoBean?>> { cb -> Api.getUserInfo { ok, u -> cb(ok to u) } }.second!!.coin!!
        assertTrue(before >= 9900)
        val done = await<Pair<Int, UserInfoBean?>> { cb -> Api.withdraw("fast-0.3", 0.3) { s, u -> cb(s to u) } }
        assertEquals(0, done.first)
        // Exactly 9900 coins are deducted for 0.3 yuan, which is 33000 coins per yuan.
        assertEquals(before - 9900, done.second!!.coin)
        val history = await<Pair<Boolean, List<WithdrawHistoryBean.WithdrawHistoryDetail>?>> { cb ->
            Api.fetchWithdrawHistory { ok, l -> cb(ok to l) }
        }
        assertTrue(history.first)
        assertEquals("0.3", history.second!!.first().amount)
    }

    @Test
    fun requestsThatCannotReachTheServer_callBackFailure() = offline {
        // Without a connection, each list call and the login report false with no data, and
        // withdraw reports status -1.
        assertEquals(false to null, await<Pair<Boolean, List<TaskBean>?>> { cb -> Api.fetchFlashTasks { ok, l -> cb(ok to l) } })
        assertEquals(false to null, await<Pair<Boolean, List<TaskBean>?>> { cb -> Api.getTasks { ok, l -> cb(ok to l) } })
        assertEquals(false to null, await<Pair<Boolean, List<FastWithdrawBean>?>> { cb -> Api.getWithdrawList(0) { ok, l -> cb(ok to l) } })
        assertEquals(false to null, await<Pair<Boolean, List<WithdrawInfo>?>> { cb -> Api.fetchWithdrawList { ok, l -> cb(ok to l) } })
        assertEquals(false to null, await<Pair<Boolean, List<WithdrawHistoryBean.WithdrawHistoryDetail>?>> { cb ->
            Api.fetchWithdrawHistory { ok, l -> cb(ok to l) }
        })
        assertEquals(-1 to null, await<Pair<Int, UserInfoBean?>> { cb -> Api.withdraw("fast-0.3", 0.3) { s, u -> cb(s to u) } })
        assertEquals(false to null, await<Pair<Boolean, UserInfoBean?>> { cb -> Api.loginWithWechat("code") { ok, u -> cb(ok to u) } })
    }
}
