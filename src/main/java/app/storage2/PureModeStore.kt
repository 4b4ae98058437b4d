package app.storage2

object PureModeStore : MmkvStore("pure_mode") {
    val ACTIVE_KEY: String = "active"
    /**
     * No default given, so an unset key reads as false and pure mode starts off.
     */
    fun isActive(): Boolean = mmkv.decodeBool(ACTIVE_KEY)
    fun setActive(isActive: Boolean) { mmkv.encode(ACTIVE_KEY, isActive) }
}
