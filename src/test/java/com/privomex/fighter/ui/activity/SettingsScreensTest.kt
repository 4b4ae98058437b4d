/*
 * Robolectric tests that tap through the settings flow from MainActivity's last tab: each settings
 * row must open its activity, pure mode must open the local video list, and the withdraw record
 * must list a withdrawal made through the API first. click() fails with Screens.dump of the screen
 * when no shown view has the id. open() clicks and then asks Screens.follow for the next activity
 * of the wanted type.
 */
package com.privomex.fighter.ui.activity

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cash.api.Api
import app.storage3.UserInfoStore
import com.evrarex.androidcustomcamera.VideoActivity
import com.google.android.material.tabs.TabLayout
import com.privomex.fighter.AppTest
import com.privomex.fighter.R
import com.privomex.fighter.Screens
import com.privomex.fighter.Screens.await
import com.privomex.fighter.dialog.LogoutConfirmPopup
import com.privomex.fighter.moreplay.bean.ObtainCashReq
import com.privomex.fighter.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.UUID

/** Issue 10, settings branch: Mine tab -> SettingActivity -> each row's screen; the withdraw record. */
class SettingsScreensTest : AppTest() {
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() = agreedWithNothingToPopUp()

    @After
    fun tearDown() {
        controllers.forEach { it.close() }
    }

    /** The shown view with [id] under [root] (layouts hold some ids twice, one of them hidden). */
    private fun shown(root: View, id: Int): View? =
        if (root.id == id && root.isShown) root
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shown(g.getChildAt(it), id) } }

    private fun click(activity: Activity, id: Int) {
        // The search goes depth-first from the decor view, and the first shown match in child
        // order wins. A hidden view with the id is passed over, though its children are still
        // searched.
        val view = shown(activity.window.decorView, id)
        assertNotNull(Screens.dump(activity), view)
        view!!.performClick()
    }

    private fun <T : Activity> open(from: Activity, id: Int, type: Class<T>): T {
        click(from, id)
        // Gives null when no activity of that type comes within the 3000 limit, which the
        // assertion turns into a failure naming both screens.
        val next = Screens.follow(type, 3000)
        assertNotNull("${type.simpleName} did not open from ${from.javaClass.simpleName}", next)
        return next!!
    }


    /** MainActivity on its Mine tab, tapped as a person does, after the net config as the launch loads it. */
    private fun mineTab(netConfig: Boolean = true): MainActivity {
        // Pass false when the caller has already loaded a config of its own, as the pure-mode test
        // does.
        if (netConfig) Screens.netConfig()
        val main = Robolectric.buildActivity(MainActivity::class.java).also { controllers.add(it) }.setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        Screens.walk(500)
        return main
    }

    @Test
    fun eachSettingsScreenOpensFromItsRow() {
        // setting stays open under each screen it starts, so it is reused for every row below.
        val setting = open(mineTab(), R.id.iv_me_head_setting, SettingActivity::class.java)
        val about = open(setting, R.id.layout_about, AboutActivity::class.java)
        open(about, R.id.user_protocol, SimpleWebActivity::class.java)
        open(setting, R.id.item_function_setting, NoticeSettingActivity::class.java)
        val feedBack = open(setting, R.id.layout_contact_us, FeedBackActivity::class.java)
        feedBack.findViewById<EditText>(R.id.et_content).setText("huahua")
        open(feedBack, R.id.tv_submit, LogActivity::class.java)
        val logout = open(setting, R.id.layout_logout, LogoutActivity::class.java)
        // The tick in img_check comes before the submit, which must then add a LogoutConfirmPopup
        // straight under the content view.
        click(logout, R.id.img_check)
        click(logout, R.id.txt_submit_logout)
        Screens.walk(200)
        val content = logout.findViewById<ViewGroup>(android.R.id.content)
        assertTrue((0 until content.childCount).any { content.getChildAt(it) is LogoutConfirmPopup })
    }

    @Test
    fun pureModeSettingsOpensTheLocalVideos() {
        Screens.pureModeNetConfig()
        // Grants the permission on the Robolectric application, so any check the app makes for it
        // passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val setting = open(mineTab(netConfig = false), R.id.iv_me_head_setting, SettingActivity::class.java)
        open(setting, R.id.ll_videos, VideoActivity::class.java)
    }

    @Test
    fun withdrawRecordListsWhatTheServerRecorded() {
        // Uses a device id not used before, since the record list below must hold exactly one
        // entry.
        UserInfoStore.deviceId = "record-" + UUID.randomUUID()
        // await gives back the value passed to cb, so each call completes before the next and the
        // withdraw status can be asserted.
        await<Boolean> { cb -> Api.getUserInfo { ok, _ -> cb(ok) } }
        await<Boolean> { cb -> Api.obtainCoin(501, null) { ok, _ -> cb(ok) } }
        repeat(20) { for (act in listOf(105, 106)) await<Any?> { cb -> Api.obtainCash(ObtainCashReq(null, act, null, null, null), cb) } }
        assertEquals(0, await<Int> { cb -> Api.withdraw("fast-0.3", 0.3) { status, _ -> cb(status) } })

        val record = open(mineTab(), R.id.tv_withdraw_record, WithdrawRecordActivity::class.java)
        Screens.walk(1000)
        val list = record.findViewById<RecyclerView>(R.id.rv_record)
        // Measuring and laying out at 720 x 1280 makes the RecyclerView bind its rows, so
        // getChildAt(0) has a view to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        assertEquals("0.3元", row.findViewById<TextView>(R.id.tv_money).text.toString())
        assertEquals("提现成功", row.findViewById<TextView>(R.id.tv_status).text.toString())
    }
}
