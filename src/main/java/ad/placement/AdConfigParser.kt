/*
 * Imports the ad configuration into AdConfig's store and turns one placement's stored JSON back
 * into an AdPlacementConfig. importConfig takes a JSON array string. If none is given and the
 * enabled flag is still false, it instead uses the "detail" field of a bundled resource passed
 * through DecryptUtils.onDecrypt. saveConfigs then writes each array item under its "posid".
 * loadPlacementConfig later reads one item back, fills defaults for missing numbers and builds its
 * slot list ordered by priority.
 */
@file:JvmName("AdConfigParser")

package ad.placement

import android.text.TextUtils
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.uitls.DecryptUtils
import java.util.LinkedList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject


fun loadPlacementConfig(adPlacement: String): AdPlacementConfig? {
    val placementConfig = AdConfig.getInstance().getPlacementConfig(adPlacement)
    // A null or empty stored value returns null without parsing.
    if (placementConfig != null && placementConfig.isNotEmpty()) {

        try {
            val jsonObject = JSONObject(placementConfig)


            val roll = jsonObject.optBoolean("is_roll")
            val parallelNum = jsonObject.optInt("rq_cnt", 1)
            val expiredTime = jsonObject.optInt("expired_time", 29)

            val timeout = jsonObject.optInt("timeout", 4000)

            val totalTimeout = jsonObject.optInt("total_timeout", 7000)

            val ttCount = jsonObject.optInt("tt_count", 1)

            val qqCount = jsonObject.optInt("qq_count", 1)
            val ksCount = jsonObject.optInt("ks_count", 1)
            val gmCount = jsonObject.optInt("gm_count", 1)
            // A missing "config" object or a non-numeric key at next.toInt() throws, and the catch
            // below turns that into a null result.
            val ids = jsonObject.getJSONObject("config")
            val keys: Iterator<*> = ids.keys()
            val linkedList = LinkedList<AdSlot>()
            while (keys.hasNext()) {
                val next = keys.next() as String
                val entry = ids.getString(next)
                // Each value has the form "source|id|type". Fields beyond the third are ignored,
                // and entries with fewer than three are skipped. For example, "src|123|banner"
                // under key "2" becomes a slot with priority 2.
                val split = entry.split("|")
                if (split.size < 3) {
                    continue
                }

                val adSource = split[0]
                val id = split[1]
                val type = split[2]
                linkedList.add(
                    AdSlot(
                        adPlacement,
                        expiredTime,
                        next.toInt(),
                        adSource,
                        id,
                        type,
                        ttCount,
                        qqCount,
                        ksCount,
                        gmCount
                    )
                )
            }
            if (linkedList.size > 1) {
                // Ascending sort puts the smallest key first. sortBy is stable, so slots with
                // equal priority keep their iteration order.
                linkedList.sortBy { it.priority }
            }
            return AdPlacementConfig(adPlacement, parallelNum, roll, timeout, totalTimeout, linkedList)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    return null
}


fun importConfig(config: String?): Boolean {
    var config = config
    var isFileConfig = false
    // The bundled fallback applies only while the enabled flag is false. Once it succeeds, later
    // calls without a config return false.
    if ((config == null || config.isEmpty()) && !AdConfig.getInstance().isEnabled()) {
        config = DecryptUtils.onDecrypt(App.context.getString(R.string.ad_config))
        if (!TextUtils.isEmpty(config)) {
            config = try { JSONObject(config).getString("detail") } catch (e: JSONException) { return false }
            "写入本地广告配置 ${config}"
            // The flag is set only after "detail" was read, so a resource that fails to parse
            // leaves it false and the fallback is tried again next time.
            AdConfig.getInstance().setEnabled(true)
            isFileConfig = true
        }
    }
    if (config == null || config.isEmpty()) {
        return false
    }
    // Invalid array text returns false before anything is written.
    val adArray = try { JSONArray(config) } catch (e: JSONException) { return false }
    return saveConfigs(adArray, isFileConfig)
}

fun saveConfigs(adArray: JSONArray, isLocal: Boolean): Boolean {
    var count = -1
    try {
        val len = adArray.length()
        for (i in 0 until len) {
            val item = adArray.getJSONObject(i)
            val posid = item.getString("posid")

            // The count comes only from the first item's "g_id" and only for non-bundled config.
            // Bundled items never touch it.
            if (count < 0 && !isLocal) {
                // 只取第一个 g_id，赋值一次
                count = item.getInt("g_id")
                AdConfig.getInstance().setCount(count)
            }
            "广告JSON  解析成功   ${posid}"
            // Items saved before a failing item stay saved, because returning false does not undo
            // earlier writes.
            AdConfig.getInstance().savePlacementConfig(posid, item.toString())
        }

    } catch (e: Exception) {
        "广告JSON  解析错误：${e.message}"
        e.printStackTrace()
        return false
    }
    return true
}
