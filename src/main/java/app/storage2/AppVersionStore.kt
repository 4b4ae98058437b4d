/*
 * Tracks the installed version across launches in the "app_version" store. It tells a listener, on
 * the main thread, whether this is a first run, an unchanged or lower version, or an upgrade.
 * checkVersion takes the running build's code and name, updates the stored current and previous
 * versions, and only then posts the result.
 */
package app.storage2

import android.os.Handler
import android.os.Looper

object AppVersionStore : MmkvStore("app_version") {
    val curVersion: Int
        get() = mmkv.decodeInt("cur_version")
    fun setCurVersion(version: Int) { mmkv.encode("cur_version", version) }
    
    val newVersionName: String
        get() = mmkv.decodeString("new_version_name") ?: ""
    fun setNewVersionName(versionName: String) { mmkv.encode("new_version_name", versionName) }
    
    val oldVersion: Int
        get() = mmkv.decodeInt("old_version")
    fun setOldVersion(version: Int) { mmkv.encode("old_version", version) }
    
    val oldVersionName: String
        get() = mmkv.decodeString("old_version_name") ?: ""
    fun setOldVersionName(versionName: String) { mmkv.encode("old_version_name", versionName) }
    
    fun checkVersion(versionCode: Int, versionName: String, listener: VersionListener) {
        // On the very first check is_new_user is absent and defaults to true. The build is
        // recorded as current with no previous version, and the listener gets onUpToDate rather
        // than onStart.
        if (mmkv.decodeBool("is_new_user", true)) {
            mmkv.encode("is_new_user", false)
            setOldVersion(0)
            setOldVersionName("")
            setCurVersion(versionCode)
            setNewVersionName(versionName)
            Handler(Looper.getMainLooper()).post { listener.onUpToDate() }
            return
        }
        // A same or lower code, such as a stored 5 with 5 or 4 passed in, changes nothing and
        // reports onStart. A downgrade is therefore not recorded.
        if (versionCode <= curVersion) {
            Handler(Looper.getMainLooper()).post { listener.onStart() }
            return
        }
        // The old values must be copied before the current ones are overwritten. For example, a
        // stored 5 "1.5" with 6 "1.6" passed in leaves old = 5 "1.5" and current = 6 "1.6".
        setOldVersion(curVersion)
        setOldVersionName(newVersionName)
        setCurVersion(versionCode)
        setNewVersionName(versionName)
        // oldVersion and oldVersionName are read when the posted block runs, after checkVersion
        // has returned.
        Handler(Looper.getMainLooper()).post {
            listener.onUpdateAvailable(
                oldVersion,
                oldVersionName
            )
        }
    }
    
    
    /**
     * onStart and onUpToDate have empty default bodies, so implementers only need to supply
     * onUpdateAvailable.
     */
    interface VersionListener {
        fun onStart() {
        
        }
        
        fun onUpdateAvailable(code: Int, name: String)
        fun onUpToDate() {
        
        }
    }
}
