/*
 * Persists ad settings in the MMKV store named "ad_config". Each placement's JSON string is kept
 * under the placement name plus "_config", next to an enabled flag, a count and a roll position.
 * One shared instance is created lazily under synchronization, and every setter returns the result
 * of MMKV's encode.
 */
package ad.placement

import app.storage2.MmkvStore

class AdConfig : MmkvStore("ad_config") {
    val enabledKey = "ici"
    val rollPositionKey = "roll_position"
    val configSuffix = "_config"
    val countKey = "aci"


    fun getPlacementConfig(adPlacement: String): String? {
        // A missing placement yields the empty default rather than null, which loadPlacementConfig
        // treats as having no config.
        return mmkv.decodeString(adPlacement + configSuffix, "")
    }

    fun getCount(): Int {
        return mmkv.decodeInt(countKey)
    }

    fun getRollPosition(): Int {
        return mmkv.decodeInt(rollPositionKey)
    }

    fun isEnabled(): Boolean {
        return mmkv.decodeBool(enabledKey, false)
    }

    fun savePlacementConfig(adPlacement: String, config: String): Boolean {
        return mmkv.encode(adPlacement + configSuffix, config)
    }

    fun setCount(count: Int): Boolean {
        return mmkv.encode(countKey, count)
    }

    fun setEnabled(enabled: Boolean): Boolean {
        return mmkv.encode(enabledKey, enabled)
    }

    fun setRollPosition(position: Int): Boolean {
        return mmkv.encode(rollPositionKey, position)
    }

    companion object {
        private val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdConfig() }

        fun getInstance(): AdConfig {
            return lazyInstance
        }
    }
}
