package app.storage3

import app.storage2.MmkvStore
import com.google.gson.Gson
import com.ixvolin.shiranui.http.bean.GdLonBean

/**
 * The last location that AmapLocalUtils obtained, and its city, kept beside the daily counters of
 * app.storage2.ResetConfigStore.
 */
object ResetConfigStore : MmkvStore("reset_config") {

    fun getCurrentLocation(): GdLonBean? {
        // A missing, empty or unparsable value reads as no location.
        val json = mmkv.decodeString("current_location", "")
        if (json.isNullOrEmpty()) return null
        return try { Gson().fromJson(json, GdLonBean::class.java) } catch (e: Exception) { null }
    }

    fun setCurrentLocation(location: GdLonBean) { mmkv.encode("current_location", Gson().toJson(location)) }

    /**
     * The city is stored under its own key, with no getter here.
     */
    fun setCurrentCity(city: String) { mmkv.encode("current_city", city) }
}
