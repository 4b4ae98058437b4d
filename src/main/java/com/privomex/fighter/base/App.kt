/*
 * Sets up the application process. On attach it calls Reflection.unseal and installs MultiDex.
 * onCreate gives a WebView data directory suffix to any process whose name contains "miniapp",
 * then stops in every process except the main one. In the main process it sets up utilities,
 * storage and tracking, registers for app status changes and minute ticks, and runs pre-init. The
 * consent-gated SDKs start only when AppConfigStore.isAgreeAgreement is true. onBackground and
 * onForeground share lastBackgroundTime, which decides when a session event is sent and when
 * LaunchActivity is shown again.
 */
package com.privomex.fighter.base

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView

import androidx.multidex.MultiDex

import cn.jiguang.analytics.android.api.JAnalyticsInterface
import cn.jpush.android.api.JPushInterface

import com.android.base.app.BaseApp
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.hume.readapk.HumeSDK
import com.heytap.msp.push.HeytapPushManager
import com.privomex.fighter.R
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.ui.activity.LaunchActivity
import com.privomex.fighter.uitls.TimerBroadcast
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.Utils
import ad.placement.AdSdkConfigurator
import app.core.SdkCore
import app.sdk.SdkBridge
import app.storage2.AppConfigStore
import app.storage2.AppVersionStore
import app.storage3.UserInfoStore
import app.main.core.sdk.DrawSdkManager
import app.device.EventTracker
import lib.tracker.sdk.config.TrackerConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.weishu.reflection.Reflection

class App : BaseApp(), AppVersionStore.VersionListener, Utils.OnAppStatusChangedListener {

    companion object {
        @JvmStatic val instance: App
            get() = BaseApp.instance as App

        @JvmStatic val context: Context
            get() = BaseApp.context

        /**
         * One shared receiver instance, registered in onCreate for ACTION_TIME_TICK, which the
         * system broadcasts once a minute.
         */
        @JvmField
        val timeTickReceiver = TimerBroadcast()
    }

    /**
     * Set when the object is built, so the first onForeground measures the gap from app start.
     */
    private var lastBackgroundTime = System.currentTimeMillis()

    override fun onUpdateAvailable(code: Int, oldVersionName: String) {

    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        Reflection.unseal(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // This is null when no running-process entry matches the pid, and null never equals
        // packageName, so the early return below then skips all setup.
        val currentProcessName = getProcessName(android.os.Process.myPid())

        // Runs in every process, before the main-process check, because Android requires the
        // WebView data directory suffix to be set before any WebView is used in that process.
        setupWebViewDataDirectory()

        // only initialize in the main process
        if (currentProcessName != packageName) {
            return
        }

        Utils.init(this)

        MMKV.initialize(this)
        TrackerConfig.Builder(this, SdkBridge())
            .setUserId(UserInfoStore.deviceId)
            .setAdmin(getString(R.string.tba_admin))
            .setAppId(getString(R.string.tba_app_id))
            .build()

        AppUtils.registerAppStatusChangedListener(this)
        registerReceiver(timeTickReceiver, IntentFilter(Intent.ACTION_TIME_TICK))

        // Pre-init runs whether or not the user has agreed; everything in initSdks waits for the
        // agreement flag.
        initPreSdks()
        if (AppConfigStore.isAgreeAgreement) {
            initSdks()
        }
    }

    /**
     * Public, so it can also run later; the Umeng step returns early if UMConfigure reports it is
     * already set up.
     */
    fun initSdks() {
        initUmengSdk()
        initAppLog()
        AdSdkConfigurator.start(this)
        initHeytapPush()
        initJPush()
        // Starts DrawSdkManager about one second later on the main thread, after the other SDKs.
        startDelayedTask()
        initExtraSdks()
    }

    private fun initExtraSdks() {
    }

    private fun initHeytapPush() {
        if (RomUtils.isOppo()) {
            HeytapPushManager.init(this, true)
        }
    }

    /**
     * 用于初始化预置的上报统计的相关 SDK
     */
    private fun initPreSdks() {
        AppVersionStore.checkVersion(versionCode, versionName, this)
        UMConfigure.preInit(this, getString(R.string.umeng_key), channel)
    }

    private fun initJPush() {
        JPushInterface.init(this)
        JAnalyticsInterface.init(this)
    }

    private fun initAppLog() {
        val initConfig = InitConfig(getString(R.string.bd_appid), humeChannel)
        initConfig.setUriConfig(0)
        initConfig.setAutoStart(true)

        AppLog.init(this, initConfig)
    }

    override fun onForeground(activity: Activity) {
        SdkCore.instance.onForeground()

        val splashAdConfig = CloudConfig.splashAdConfig
        // flush_time is in seconds. For example, "5" gives 5000 ms, and a missing or non-numeric
        // value gives 10000 ms.
        var intervalTime = 1000L * (splashAdConfig?.config?.flush_time?.toIntOrNull() ?: 10)
        val timeDifference = System.currentTimeMillis() - lastBackgroundTime
        "onForeground: 间隔 -> $timeDifference , limit -> $intervalTime"

        // A session event is sent only after more than 30 s in the background, whatever the splash
        // interval is.
        if (timeDifference > 1000 * 30) {
            EventTracker.trackEvent("session")
        }

        // With the default 10 s interval, a return after 20 s restarts LaunchActivity but sends no
        // session event, and a return after 40 s does both. The splash is skipped when
        // LaunchActivity is already showing or when the activity lies outside the app's package
        // prefix.
        if (timeDifference > intervalTime && activity !is LaunchActivity && !isNotInAppPackage(activity)) {
            LaunchActivity.start(activity, true)
        }

    }

    private fun isNotInAppPackage(activity: Activity): Boolean {
        // Takes the first three dot-separated segments of App's class name, here
        // com.privomex.fighter, so this needs at least three segments.
        val mainPackage = instance.javaClass.name.split(".").let { "${it[0]}.${it[1]}.${it[2]}" }
        return !activity.javaClass.name.startsWith(mainPackage)
    }

    override fun onBackground(activity: Activity) {
        "onBackground:".plus(activity.javaClass.simpleName)
        // onForeground measures the time in the background from this timestamp.
        lastBackgroundTime = System.currentTimeMillis()
    }

    override fun onTerminate() {
        super.onTerminate()
        AppUtils.unregisterAppStatusChangedListener(this)
    }


    val channel: String get() {
        return umengChannel
    }

    val umengChannel: String get() {
        val bundle = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        // Returns an empty string when the UMENG_CHANNEL key is absent.
        val metaChannel = bundle.getString("UMENG_CHANNEL")
        return metaChannel ?: ""
    }

    val isInternalChannel: Boolean get() {
        return channel == "inner" || channel == "outer" || channel == "dev"
    }

    private fun startDelayedTask() {
        GlobalScope.launch(Dispatchers.IO) {
            delay(1000L)
            withContext(Dispatchers.Main) {
                DrawSdkManager.instance.init(this@App)
            }
        }
    }


    /**
     * 获取当前项目进程名称
     *
     * @return 进程名
     */
    private val currentProcessName: String
        get() {
            // Walks every running process and keeps the last match; returns "" when none matches.
            // Each read repeats the whole lookup.
            val pid = android.os.Process.myPid()
            var processName = ""
            val manager = applicationContext
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (process in manager.runningAppProcesses) {
                if (process.pid == pid) {
                    processName = process.processName
                }
            }
            return processName
        }

    val humeChannel: String get() {
        // TextUtils.isEmpty treats both null and "" as empty, so the manifest channel is used
        // unless HumeSDK reports a non-empty channel.
        return if (TextUtils.isEmpty(HumeSDK.getChannel(context))) {
            instance.channel
        } else HumeSDK.getChannel(context)
    }

    fun setupWebViewDataDirectory() {
        // give the miniapp process its own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && currentProcessName.contains("miniapp")) {
            WebView.setDataDirectorySuffix(currentProcessName)
        }
    }

    /**
     * Returns null when the running-process list is null or has no entry with this pid.
     */
    private fun getProcessName(pid: Int): String? {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val processInfoList = activityManager.runningAppProcesses
        if (processInfoList == null) {
            return null
        }
        for (processInfo in processInfoList) {
            if (processInfo.pid == pid) {
                return processInfo.processName
            }
        }
        return null
    }

    private fun initUmengSdk() {
        if (UMConfigure.isInit) {   //防止重复初始化
            return
        }

        // Uses humeChannel, while preInit in initPreSdks used the manifest channel, so the two
        // calls can pass different channels when HumeSDK reports one.
        UMConfigure.init(this, getString(R.string.umeng_key), instance.humeChannel, UMConfigure.DEVICE_TYPE_PHONE,"")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setLogEnabled(true)
        UMConfigure.setProcessEvent(true)
    }

}
