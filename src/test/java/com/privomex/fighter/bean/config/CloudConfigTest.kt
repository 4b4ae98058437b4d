/*
 * Checks how CloudConfig.parseConfigJson stores a server reply and how its typed getters read it
 * back. The helpers build replies shaped {"code", "msg", "detail":[{"key", "ver", "config"}]}, and
 * setUp initializes MMKV and clears CloudConfig, so each test starts with nothing stored. The
 * tests cover a full reply whose entries each reach their getter, replies that must be ignored, a
 * key-less entry in the middle of a list, and an entry whose config is not an object.
 */
package com.privomex.fighter.bean.config

import com.privomex.fighter.AppTest
import com.tencent.mmkv.MMKV
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class CloudConfigTest : AppTest() {

    @Before
    fun setUp() {
        // MMKV needs initialize with a context before any instance is opened, so it comes before
        // CloudConfig.clear().
        MMKV.initialize(RuntimeEnvironment.getApplication())
        // Clearing removes entries stored by earlier tests; the null checks at 230 and 236 depend
        // on it.
        CloudConfig.clear()
    }

    private fun entry(key: String, config: String) = JSONObject("""{"key":"$key","ver":3,"config":$config}""")

    /**
     * The msg is always "ok" here, so only the code decides whether a reply is accepted.
     */
    private fun reply(code: Int, vararg entries: JSONObject) =
        JSONObject().put("code", code).put("msg", "ok").put("detail", JSONArray(entries.toList())).toString()

    @Test
    fun parseConfigJson_storesEveryEntryThatItsGettersRead() {
        CloudConfig.parseConfigJson(reply(0,
            entry(ConfigConstant.SPLASH_AD, """{"show":"1","newuser":"1","flush_time":"30","timeout":"5","double":"0"}"""),
            entry(ConfigConstant.DIALOG_NATIVE, """{"show":"0"}"""),
            entry(ConfigConstant.WITHDRAW_GUIDE, """{"show":"1"}"""),
            entry(ConfigConstant.HIDDEN_RED, """{"show":"1","first":"60"}"""),
            entry(ConfigConstant.NEWS_TAB, """{"show":"0","flash_time":"90"}"""),
            entry(ConfigConstant.INGOT, """{"show":"0"}"""),
            entry(ConfigConstant.NATIVE_SHOW_SWITCH, """{"mine_page":"0","home_page":"1"}"""),
            entry(ConfigConstant.TASK_PAGE, """{"show":"1"}"""),
            entry(ConfigConstant.MINE_PAGE, """{"show":"1"}"""),
            entry(ConfigConstant.INAPP_CARD, """{"first":"2","nums":"4","show":"1"}"""),
            entry(ConfigConstant.CUTOVER_AD, """{"first":"1","nums":"3","show":"1","time":"20"}"""),
            entry(ConfigConstant.MORE_PLAY, """{"show":"1"}"""),
            entry(ConfigConstant.EXIT_DIALOG, """{"show":"1"}"""),
            entry(ConfigConstant.DRAW_AD, """{"show":"1","time":"100","timeout":"10","num":"5"}"""),
        ))

        // Config values are compared as strings because the entries send them quoted.
        assertEquals("30", CloudConfig.splashAdConfig?.config?.flush_time)
        assertEquals(3, CloudConfig.splashAdConfig?.ver)
        assertEquals("0", CloudConfig.dialogNative?.config?.show)
        assertEquals("1", CloudConfig.withdrawGuide?.config?.show)
        assertEquals("60", CloudConfig.getHiddenRedConfig()?.config?.first)
        assertEquals("90", CloudConfig.newsTabConfig?.config?.flash_time)
        // The INGOT entry is the one that balanceConfig reads.
        assertEquals("0", CloudConfig.balanceConfig?.config?.show)
        assertEquals("0", CloudConfig.nativeShowSwitch?.config?.mine_page)
        assertEquals("1", CloudConfig.taskTabConfig?.config?.show)
        assertEquals("1", CloudConfig.myTabConfig?.config?.show)
        assertEquals("4", CloudConfig.inAppCardConfig?.config?.nums)
        assertEquals("20", CloudConfig.cutOverConfig?.config?.time)
        assertEquals("1", CloudConfig.morePlay?.config?.show)
        assertEquals("1", CloudConfig.exitDialog?.config?.show)
        assertEquals("5", CloudConfig.drawAdConfig?.config?.num)
        // An entry keeps its own key name next to its config.
        assertEquals(ConfigConstant.DRAW_AD, CloudConfig.drawAdConfig?.key)
    }

    @Test
    fun parseConfigJson_badRepliesLeaveWhatWasStored() {
        CloudConfig.parseConfigJson(reply(0, entry(ConfigConstant.EXIT_DIALOG, """{"show":"1"}""")))

        // a failed code, a reply without "msg", unparsable text and null change nothing
        CloudConfig.parseConfigJson(reply(1, entry(ConfigConstant.EXIT_DIALOG, """{"show":"0"}""")))
        // This reply is valid JSON with code 0 but no "msg".
        CloudConfig.parseConfigJson("""{"code":0,"detail":[{"key":"exit_dialog","config":{"show":"0"}}]}""")
        CloudConfig.parseConfigJson("not json")
        CloudConfig.parseConfigJson(null)
        assertEquals("1", CloudConfig.exitDialog?.config?.show)

        // an entry without "key" stops the loop: the entries before it are kept, the ones after it are not
        CloudConfig.parseConfigJson(reply(0,
            entry(ConfigConstant.MORE_PLAY, """{"show":"1"}"""),
            JSONObject("""{"config":{"show":"1"}}"""),
            entry(ConfigConstant.TASK_PAGE, """{"show":"1"}"""),
        ))
        assertEquals("1", CloudConfig.morePlay?.config?.show)
        // TASK_PAGE came after the key-less entry, and setUp left no earlier value, so the getter
        // gives null.
        assertNull(CloudConfig.taskTabConfig)
    }

    @Test
    fun gettersGiveNullForAStoredEntryOfTheWrongShape() {
        // Here config is the string "1", not an object; the getter yields null rather than
        // throwing.
        CloudConfig.parseConfigJson(reply(0, JSONObject("""{"key":"splash","config":"1"}""")))
        assertNull(CloudConfig.splashAdConfig)
    }
}
