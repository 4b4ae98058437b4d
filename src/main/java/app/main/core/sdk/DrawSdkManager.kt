package app.main.core.sdk

import android.app.Application
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.privomex.fighter.base.App
import com.privomex.fighter.video.MediaInitHelper

/**
 * The draw (short-video) SDK's state over [MediaInitHelper]: App starts it, the Video tab waits until it is up.
 */
object DrawSdkManager {
    val instance: DrawSdkManager
        get() = this

    private var started = false

    /** Starts the SDK once; later calls do nothing. */
    @Synchronized
    fun init(application: Application) {
        if (started) return
        // Set before the helper runs, so a failed start is not retried by later calls.
        started = true
        MediaInitHelper.init(application)
    }

    /**
     * Reports the helper's own state, which can differ from init() having been called.
     */
    fun isInitialized(): Boolean = MediaInitHelper.isDPInited
}

/**
 * Hands out the SDK's widget factory; [prepare] starts the SDK ahead of the Video tab (the splash calls it).
 */
object DrawSdkFactory {
    fun prepare() {
        DrawSdkManager.init(App.instance)
    }

    /**
     * Does not start the SDK. Call prepare or DrawSdkManager.init first.
     */
    fun factory(): IDPWidgetFactory = DPSdk.factory()
}
