/*
 * Keeps server-delivered feature configuration in an MMKV store and hands it back as typed
 * objects. When the response code is 0, parseConfigJson writes each recognised entry of the detail
 * array as a whole JSON object string under its own key constant. Each typed getter later reads
 * that string back by the same key and parses it with Gson. A getter returns null when nothing
 * usable is stored or parsing throws, so it sees data only after a successful parse has saved its
 * key.
 */
package com.privomex.fighter.bean.config

import android.text.TextUtils
import app.storage2.MmkvStore
import com.google.gson.Gson
import org.json.JSONObject

object CloudConfig : MmkvStore("cloud_config") {

    private const val TAG = "CloudConfig"

    private fun getVersion(key: String): Int {
        return mmkv.decodeInt(key, 0)
    }

    private fun saveJson(key: String, value: String) {
        mmkv.encode(key, value)
    }

    private fun saveVersion(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    /**
     * Each getter builds a new Gson and re-reads storage on every access, so callers get a fresh
     * object from the last saved entry. The catch turns malformed stored JSON into null instead of
     * an exception.
     */
    val balanceConfig: BulletScreenAndBalanceConfig? get() {
        return try {
            // The stored string is the full detail entry, so its key, ver and config fields map
            // straight onto the data class.
            Gson().fromJson(getJson(ConfigConstant.INGOT), BulletScreenAndBalanceConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    val cutOverConfig: CutOverConfig? get() {
        return try {
            Gson().fromJson(getJson(ConfigConstant.CUTOVER_AD), CutOverConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    val dialogNative: DialogNativeConfig? get() {
        return try {
            Gson().fromJson(getJson(ConfigConstant.DIALOG_NATIVE), DialogNativeConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    val drawAdConfig: DrawAdConfig? get() {
        return try {
            Gson().fromJson(getJson(ConfigConstant.DRAW_AD), DrawAdConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    val exitDialog: ExitDialogConfig? get() {
        return try {
            Gson().fromJson(getJson(ConfigConstant.EXIT_DIALOG), ExitDialogConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun getHiddenRedConfig(): HiddenRedConfig? {
        return try {
            Gson().fromJson(getJson(ConfigConstant.HIDDEN_RED), HiddenRedConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    val inAppCardConfig: InAppCardConfig? get() {
        return try {
            Gson().fromJson(getJson(ConfigConstant.INAPP_CARD), InAppCardConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns the empty string, not null, for a key that was never saved; the getters then get
     * null back from Gson for that empty input.
     */
    fun getJson(key: String): String? {
        return mmkv.decodeString(key, "")
    }

    val morePlay: MorePlayConfig? get() {
        return try {
            Gson().fromJson(getJson(ConfigConstant.MORE_PLAY), MorePlayConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    val myTabConfig: MyTabConfig? get() {
        return try {
            Gson().fromJson(getJson(ConfigConstant.MINE_PAGE), MyTabConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    val nativeShowSwitch: NativeShowSwitch? get() {
        return try {
            Gson().fromJson(getJson(ConfigConstant.NATIVE_SHOW_SWITCH), NativeShowSwitch::class.java)
        } catch (e: Exception) {
            null
        }
    }

    val newsTabConfig: NewsTabConfig? get() {
        return try {
            Gson().fromJson(getJson(ConfigConstant.NEWS_TAB), NewsTabConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    val splashAdConfig: SplashAdConfig? get() {
        return try {
            Gson().fromJson(getJson(ConfigConstant.SPLASH_AD), SplashAdConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    val taskTabConfig: TaskTabConfig? get() {
        return try {
            Gson().fromJson(getJson(ConfigConstant.TASK_PAGE), TaskTabConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    val withdrawGuide: WithdrawGuideConfig? get() {
        return try {
            Gson().fromJson(getJson(ConfigConstant.WITHDRAW_GUIDE), WithdrawGuideConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Expects an object with code, msg and a detail array of keyed elements, e.g.
     * {"code":0,"msg":"ok","detail":[{"key":"splash",...}]} saves that element under splash.
     * Entries are written one by one, so a failure midway keeps those already saved and drops the
     * rest.
     */
    fun parseConfigJson(json: String?) {
        try {
            // The explicit null test lets Kotlin smart-cast json to String for JSONObject, since
            // TextUtils.isEmpty gives the compiler no such guarantee; null or empty input writes
            // nothing.
            if (TextUtils.isEmpty(json) || json == null) return
            val jsonObject = JSONObject(json)
            // getInt and getString throw when the field is absent, and the outer catch then
            // abandons the whole update, even if detail is valid.
            val code = jsonObject.getInt("code")
            val msg = jsonObject.getString("msg")
            // Any nonzero code leaves every stored entry untouched, so the previous configuration
            // stays in effect.
            if (code == 0) {
                    val jsonArray = jsonObject.getJSONArray("detail")
                    for (i in 0 until jsonArray.length()) {
                        val configJsonObject = jsonArray.getJSONObject(i)
                        // Keys not among the listed constants fall through the when and are
                        // ignored; an entry without key throws and ends the loop. A key repeated
                        // in one response is saved twice, so the later element wins.
                        when (configJsonObject.getString("key")) {
                            ConfigConstant.NEWS_TAB -> {
                                saveJson(ConfigConstant.NEWS_TAB, configJsonObject.toString())
                            }
                            ConfigConstant.INGOT -> {
                                saveJson(ConfigConstant.INGOT, configJsonObject.toString())
                            }
                            ConfigConstant.MINE_PAGE -> {
                                saveJson(ConfigConstant.MINE_PAGE, configJsonObject.toString())
                            }
                            ConfigConstant.TASK_PAGE -> {
                                saveJson(ConfigConstant.TASK_PAGE, configJsonObject.toString())
                            }
                            ConfigConstant.SPLASH_AD -> {
                                saveJson(ConfigConstant.SPLASH_AD, configJsonObject.toString())
                            }
                            ConfigConstant.WITHDRAW_GUIDE -> {
                                saveJson(ConfigConstant.WITHDRAW_GUIDE, configJsonObject.toString())
                            }
                            ConfigConstant.HIDDEN_RED -> {
                                saveJson(ConfigConstant.HIDDEN_RED, configJsonObject.toString())
                            }

                            ConfigConstant.INAPP_CARD -> {
                                saveJson(ConfigConstant.INAPP_CARD, configJsonObject.toString())
                            }
                            ConfigConstant.CUTOVER_AD -> {
                                saveJson(ConfigConstant.CUTOVER_AD, configJsonObject.toString())
                            }
                            ConfigConstant.DIALOG_NATIVE -> {
                                saveJson(ConfigConstant.DIALOG_NATIVE, configJsonObject.toString())
                            }
                            ConfigConstant.NATIVE_SHOW_SWITCH -> {
                                saveJson(ConfigConstant.NATIVE_SHOW_SWITCH, configJsonObject.toString())
                            }

                            ConfigConstant.MORE_PLAY -> {
                                saveJson(ConfigConstant.MORE_PLAY, configJsonObject.toString())
                            }

                            ConfigConstant.DRAW_AD -> {
                                saveJson(ConfigConstant.DRAW_AD, configJsonObject.toString())
                            }

                            ConfigConstant.EXIT_DIALOG -> {
                                // Each branch writes under the same constant it matched, keeping
                                // saveJson's key and the getter's key in step; a new config needs
                                // a constant, a branch here and a getter.
                                saveJson(ConfigConstant.EXIT_DIALOG, configJsonObject.toString())
                            }
                        }
                }
            } else {
                "云控-写入失败-$msg"
            }
        } catch (e: Exception) {
        }
    }

}
