/*
 * Starts the DPSdk short-video SDK with debug off, AB tests allowed, app-log init skipped and luck
 * disabled. It reads its settings from a bundled JSON file. isDPInited stays false until the SDK's
 * init listener reports success, so callers should check the flag rather than assume init worked.
 */
package com.privomex.fighter.video

import android.app.Application
import androidx.annotation.Keep
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig

/**
 * Keep stops code shrinking from removing or renaming this object.
 */
@Keep
object MediaInitHelper {
    const val TAG = "MediaInitHelper"
    
    // 短剧 sdk 初始化状态
    var isDPInited = false
    
    fun init(application: Application) {
        initDp(application)
    }
    
    private fun initDp(application: Application) {
        val config = DPSdkConfig.Builder()
            .debug(false)
            .disableABTest(false)
            .needInitAppLog(false)
            .initListener { isSuccess ->
                isDPInited = isSuccess
                "init result=$isSuccess"
            }.apply {
                // Inside apply, luckConfig is set on the same builder before build() is called.
                luckConfig(DPSdkConfig.LuckConfig().application(application).enableLuck(false))
            }
            .build()
        
        DPSdk.init(application, "SDK_Setting_5313406.json", config)
    }
}
