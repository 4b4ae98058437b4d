/*
 * Keeps the pure-mode flag under a single key, which reads false until it is set.
 */
package app.storage2

object PureModeStore : MmkvStore("pure_mode") {
    val ACTIVE_KEY: String = "active"
    var isActive: Boolean
        get() = mmkv.decodeBool(ACTIVE_KEY)
        set(isActive) { mmkv.encode(ACTIVE_KEY, isActive) }
}
