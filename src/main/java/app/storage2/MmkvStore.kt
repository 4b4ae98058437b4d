/*
 * Base for the key-value stores: each subclass id opens its own MMKV file in multi-process mode.
 */
package app.storage2

import com.tencent.mmkv.MMKV

/**
 * MMKV键值对存储
 */
open class MmkvStore(private val id: String) {
    
    val mmkv: MMKV = MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE)
    
    /**
     * 清除所有数据
     *
     */
    fun clear() {
        mmkv.clear()
    }
}
