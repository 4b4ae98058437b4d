package app.storage2

/**
 * Defaults matter: a missing key means guide shown, first start, agreement not yet accepted.
 */
object AppConfigStore : MmkvStore("app_config") {
    
    // 是否需要安装引导
    val shouldGuide: Boolean
        get() = mmkv.decodeBool("should_guide", true)
    /**
     * Stored under "should_guide", read back with a default of true until first written.
     */
    fun setShouldGuide(isShow: Boolean) { mmkv.encode("should_guide", isShow) }
    
    // 引导流程出错时是否仍需引导
    val shouldGuideOnError: Boolean
        get() = mmkv.decodeBool("should_guide_on_error", true)
    fun setShouldGuideOnError(isShow: Boolean) { mmkv.encode("should_guide_on_error", isShow) }
    
    // 是否同意协议
    val isAgreeAgreement: Boolean
        get() = mmkv.decodeBool("is_agree_agreement", false)
    /**
     * Default false, so the agreement prompt shows until explicitly accepted.
     */
    fun setAgreeAgreement(isAgree: Boolean) { mmkv.encode("is_agree_agreement", isAgree) }
    
    // 用户安装天数
    val installDays: Int
        get() = mmkv.decodeInt("install_days", 0)
    
    // 安装时间
    val installTime: Long
        get() = mmkv.decodeLong("install_time", 0L)
    /**
     * Time of install as supplied by the caller; 0 means never recorded.
     */
    fun setInstallTime(time: Long) { mmkv.encode("install_time", time) }
    
    // 用户是否是第一次使用程序
    val isFirstStart: Boolean
        get() = mmkv.decodeBool("is_first_start", true)
    fun setFirstStart(isFirst: Boolean) { mmkv.encode("is_first_start", isFirst) }
    
    // 用户是否已领取新人红包
    val isGetNewUserRedPocket: Boolean
        get() = mmkv.decodeBool("is_get_new_user_red_pocket", false)
    fun setGetNewUserRedPocket(isGet: Boolean) { mmkv.encode("is_get_new_user_red_pocket", isGet) }
    
    // 是否本地云控初始化
    val isInitLocalCloudConfig: Boolean
        get() = mmkv.decodeBool("is_init_local_cloud_config", false)
    /**
     * Default false, so the bundled local cloud config is applied once until this flag is set.
     */
    fun setInitLocalCloudConfig(isInit: Boolean) {
        mmkv.encode("is_init_local_cloud_config", isInit)
    }
    
    // 云控配置
    val cloudConfig: String?
        get() = mmkv.decodeString("cloudconfig", "")
    /**
     * Reads return "" rather than null when nothing has been stored yet.
     */
    fun setCloudConfig(cloudConfig: String?) { mmkv.encode("cloudconfig", cloudConfig) }
    
    // 广告配置
    val adConfig: String?
        get() = mmkv.decodeString("adconfig", "")
    fun setAdConfig(adConfig: String?) { mmkv.encode("adconfig", adConfig) }
    
    // 章节记录
    val chapterIndex: Int
        get() = mmkv.decodeInt("chapter_index", 0)
    fun setChapterIndex(chapterIndex: Int) { mmkv.encode("chapter_index", chapterIndex) }
    
    /**
     * Defaults to 0 like chapterIndex; both are plain ints with no range check.
     */
    val chapterRight: Int
        get() = mmkv.decodeInt("chapter_right", 0)
    fun setChapterRight(chapterRight: Int) { mmkv.encode("chapter_right", chapterRight) }
    

}
