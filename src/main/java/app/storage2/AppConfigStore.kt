/*
 * Persists app-wide flags and values in the "app_config" MMKV store. Each property maps to its own
 * key and supplies a default for when the key is absent. The guide and first-start flags start
 * true, while the agreement, red-pocket and cloud-init flags start false. Counters and times start
 * at 0. The cloud and ad config strings read as "" when unset, but their setters accept null.
 */
package app.storage2

/**
 * As an object, the store opens a single MMKV instance, shared across processes through the base
 * class's multi-process mode.
 */
object AppConfigStore : MmkvStore("app_config") {
    
    // 是否需要安装引导
    var shouldGuide: Boolean
        get() = mmkv.decodeBool("should_guide", true)
        set(isShow) { mmkv.encode("should_guide", isShow) }
    
    // 引导流程出错时是否仍需引导
    var shouldGuideOnError: Boolean
        get() = mmkv.decodeBool("should_guide_on_error", true)
        set(isShow) { mmkv.encode("should_guide_on_error", isShow) }
    
    // 是否同意协议
    var isAgreeAgreement: Boolean
        get() = mmkv.decodeBool("is_agree_agreement", false)
        set(isAgree) { mmkv.encode("is_agree_agreement", isAgree) }
    
    // 用户安装天数
    val installDays: Int
        get() = mmkv.decodeInt("install_days", 0)
    
    // 安装时间
    var installTime: Long
        get() = mmkv.decodeLong("install_time", 0L)
        set(time) { mmkv.encode("install_time", time) }
    
    // 用户是否是第一次使用程序
    var isFirstStart: Boolean
        get() = mmkv.decodeBool("is_first_start", true)
        set(isFirst) { mmkv.encode("is_first_start", isFirst) }
    
    // 用户是否已领取新人红包
    var isGetNewUserRedPocket: Boolean
        get() = mmkv.decodeBool("is_get_new_user_red_pocket", false)
        set(isGet) { mmkv.encode("is_get_new_user_red_pocket", isGet) }
    
    // 是否本地云控初始化
    var isInitLocalCloudConfig: Boolean
        get() = mmkv.decodeBool("is_init_local_cloud_config", false)
        set(isInit) {
            // Records whether the local cloud config has been loaded. Until it is set, the getter
            // returns false.
            mmkv.encode("is_init_local_cloud_config", isInit)
        }
    
    // 云控配置
    var cloudConfig: String?
        get() = mmkv.decodeString("cloudconfig", "")
        set(cloudConfig) { mmkv.encode("cloudconfig", cloudConfig) }
    
    // 广告配置
    var adConfig: String?
        get() = mmkv.decodeString("adconfig", "")
        set(adConfig) { mmkv.encode("adconfig", adConfig) }
    
    // 章节记录
    var chapterIndex: Int
        get() = mmkv.decodeInt("chapter_index", 0)
        set(chapterIndex) { mmkv.encode("chapter_index", chapterIndex) }
    
    /**
     * Kept beside chapterIndex under the same chapter record, and defaults to 0.
     */
    var chapterRight: Int
        get() = mmkv.decodeInt("chapter_right", 0)
        set(chapterRight) { mmkv.encode("chapter_right", chapterRight) }
    

}
