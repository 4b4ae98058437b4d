/*
 * Performs SDK startup: init2 migrates old SharedPreferences data into NativeKV, removes a blocked
 * plugin, loads and validates the config file, then copies settings into the static DevInfo fields
 * before starting logging, analytics, video, plugin and live services. Because
 * registerModelsAndImages, registerHostInfo, initAppLog and the device auth providers all read
 * DevInfo, applyDevInfo must run before them. The last step registers an init callback; when it
 * fires, device auth starts, and its token callback triggers preloads and the replay of cached
 * plugin events. Lifecycle callbacks registered from that same callback schedule a delayed init
 * log while the app is in the background, keeping the pending handle in sRedPointListener.
 * DPSdkInitHelper.sStartInitTime is shared with the init cost event.
 */
package app.init;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.pangle.Zeus;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.impl.DPSdkInitHelper;
import com.bytedance.sdk.dp.impl.plugin.DPSdkPluginReporter;
import com.bytedance.sdk.dp.utils.ActivityLifecycleHelper;
import com.bytedance.sdk.dp.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.SPUtils;
import com.bytedance.sdk.dp.utils.service.ServiceManager;
import com.nativekv.NativeKV;

import app.account.AccountService;
import app.analytics.AnalyticsManager;
import app.analytics.AnalyticsUtil;
import app.api.DpInitApi;
import app.auth.DeviceAuthManager;
import app.auth.DeviceInfoProvider;
import app.auth.TokenCallback;
import app.config.AppInfo;
import app.data.ListItem;
import app.event.EventReporter;
import app.hostinfo.HostInfoManager;
import app.hostinfo.HostInfoProvider;
import app.image.ImageCacheManager;
import app.live.LiveService;
import app.model.ModelProvider;
import app.plugin.service.PluginService;
import app.registry.ModelRegistry;
import app.utils.DebugInfo;
import app.utils.DeviceUtils;
import app.utils.InitCallbackManager;
import app.utils.PrefsManager;
import app.utils.RedPointManager;
import app.utils.SecurityUtils;
import app.video.VideoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposed as a DpInitApi singleton; apart from init2, every member is static and can be called
 * without the instance.
 */
public class SdkInitHelper implements DpInitApi {

    /**
     * volatile makes the instance written inside the lock visible to threads that read it without
     * locking.
     */
    public static volatile DpInitApi sInstance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static DpInitApi getInstance() {
        if (sInstance == null) {
            synchronized (SdkInitHelper.class) {
                if (sInstance == null) {
                    sInstance = new SdkInitHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * Handle of the currently scheduled background task; it is replaced on each move to the
     * background and cancelled when an activity starts in the foreground.
     */
    public static RedPointManager.RedPointListener sRedPointListener;

    /**
     * Returns the listener it stores, which lets the result of schedule be saved and passed on in
     * a single expression.
     */
    public static RedPointManager.RedPointListener setRedPointListener(RedPointManager.RedPointListener listener) {
        sRedPointListener = listener;
        return sRedPointListener;
    }

    /**
     * Runs the one-time copy only when the "dataHadCopied" flag is false and guide prefs exist. A
     * null context returns without doing anything.
     */
    public static void migrateSpData(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // A null root dir means NativeKV is not yet initialized; when the plugin reporter supplies
        // a directory, that directory is used.
        if (NativeKV.getRootDir() == null) {
            if (DPSdkPluginReporter.getInstance().getNativeKVDir() != null) {
                NativeKV.initialize(appContext, DPSdkPluginReporter.getInstance().getNativeKVDir());
            } else {
                NativeKV.initialize(appContext);
            }
        }

        NativeKV nativeKV = PrefsManager.getDefault().getNativeKV();
        boolean hadSp = nativeKV.getBoolean("dataHadCopied", false);
        boolean dpSdkGuide = PrefsManager.hasGuidePrefs();
        if (!hadSp && dpSdkGuide) {
            try {
                long start = System.currentTimeMillis();
                SPUtils.getInstance("dpsdk_guide").getNativeKV()
                        .importFromSharedPreferences(appContext.getSharedPreferences("dpsdk_guide", Context.MODE_PRIVATE));
                String s = "sp copy cost : " + (System.currentTimeMillis() - start);
                // The flag is set only after the import succeeds, so a failed copy leaves it false
                // and the copy is tried again on the next call.
                PrefsManager.onGuidePrefsCopied();
                nativeKV.putBoolean("dataHadCopied", true);
            } catch (Throwable throwable) {
                String s = "sp data copy failed :" + throwable.getMessage();
            }
        }
    }

    /**
     * Skipped when the developer starts AppLog themselves. It reads DevInfo.sAppId and the context
     * from InnerManager, so applyDevInfo and setContext must run first; the context parameter is
     * not used.
     */
    public static void initAppLog(Context context, DPSdkConfig sdkConfig) {
        // AppLog初始化
        if (!sdkConfig.isNeedInitAppLog()) {
            LG.d("InitHelperBase", "applog init by developer");
            return;
        }

        InitConfig config = new InitConfig(DevInfo.sAppId, "dpsdk");
        config.setUriConfig(0);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(InnerManager.getContext(), config);
    }

    /**
     * Throws only when every step passes: red params are present, no empower exists yet,
     * LuckConfig is non-null and mEnableLuck is true. Any other case returns without checking.
     */
    public static void checkRedPointConfig(DPSdkConfig sdkConfig) {
        boolean hasRedConfig = ServiceManager.getInstance().getService(AccountService.class).hasRedParams();
        LG.d("InitHelperBase", "red params has: " + hasRedConfig);
        if (!hasRedConfig) { // 没有红包模块，不需要再去校验 LuckConfig
            return;
        }
        // 已授权不再检查
        boolean hasEmpower = ServiceManager.getInstance().getService(AccountService.class).hasEmpower();
        LG.d("InitHelperBase", "red params has empower: " + hasEmpower);
        if (hasEmpower) {
            return;
        }
        boolean noLuckConfig = sdkConfig.getLuckConfig() == null;
        LG.d("InitHelperBase", "LuckConfig is null");
        if (noLuckConfig) { // 如果 LuckConfig == null，不需要再去检查红包参数
            return;
        }
        // 如果 LuckConfig.enable == false，也不需要再去检查红包参数
        if (sdkConfig.getLuckConfig() != null && !sdkConfig.getLuckConfig().mEnableLuck) {
            LG.d("InitHelperBase", "red params enable: false");
            return;
        }

        DPSdkConfig.LuckConfig luckConfig = sdkConfig.getLuckConfig();
        // Each throwNull stops initialization with a message that names the missing LuckConfig
        // field.
        AssertHelper.throwNull(luckConfig, "LuckConfig not be null");
        AssertHelper.throwNull(luckConfig.mApplication, "LuckConfig.mApplication not be null");
        AssertHelper.throwNull(luckConfig.mAdCodeIdBox, "LuckConfig.mAdCodeIdBox not be null");
        AssertHelper.throwNull(luckConfig.mAdCodeIdMoney, "LuckConfig.mAdCodeIdMoney not be null");
        AssertHelper.throwNull(luckConfig.mAdCodeIdSignIn, "LuckConfig.mAdCodeIdSignIn not be null");
        AssertHelper.throwNull(luckConfig.mLoginCallback, "LuckConfig.mLoginCallback not be null");
    }


    /**
     * 重复插入缓存的事件
     */
    public static void replayEventList(NativeKV nativeKV, String key) {
        // Reads a JSON array string stored under key and reports each element as an event named by
        // that key. For example, a stored "[{\"a\":1},{\"b\":2}]" gives two onEvent calls. A
        // missing key gives an empty array and no events.
        try {
            String dataStr = nativeKV.getString(key, null);
            JSONArray eventList = new JSONArray();
            if (dataStr != null) {
                eventList = new JSONArray(dataStr);
            }
            for (int i = 0; i < eventList.length(); i++) {
                // optString returns the text of an object element, so it can be parsed again; one
                // bad element throws and skips the elements after it.
                JSONObject jsonObject = new JSONObject(eventList.optString(i));
                EventReporter.INSTANCE.onEvent(key, null, jsonObject, null);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        } finally {
            // The finally block clears the key even when parsing fails, so stored data is replayed
            // at most once.
            nativeKV.putString(key, null);
        }
    }

    public static void startPluginReporter() {
        // 重播插件事件
        replayPluginEvents();
    }

    public static void replayPluginEvents() {
        // Uses the same lazy NativeKV initialization as migrateSpData, but takes its context from
        // InnerManager and skips initialization when that context is null.
        if (NativeKV.getRootDir() == null) {
            Context mApplication = InnerManager.getContext();
            if (mApplication != null) {
                if (DPSdkPluginReporter.getInstance().getNativeKVDir() != null) {
                    NativeKV.initialize(mApplication, DPSdkPluginReporter.getInstance().getNativeKVDir());
                } else {
                    NativeKV.initialize(mApplication);
                }
            }
        }
        NativeKV mNativeKV = NativeKV.mmkvWithID("dpsdk_plugin_reporter");
        // The start events are replayed before the finish events, keeping their order.
        replayEventList(mNativeKV, "video_plugin_register_start");
        replayEventList(mNativeKV, "video_plugin_register_finish");
    }

    /**
     * Partner, secure key and app id come from the loaded config file, so AppInfo.load must come
     * first; all other values come from DPSdkConfig.
     */
    public static void applyDevInfo(DPSdkConfig config) {
        // 存储一些初始化信息
        DevInfo.sPartner = AppInfo.getInstance().getConfig().partner;
        DevInfo.sSecureKey = AppInfo.getInstance().getConfig().secureKey;
        DevInfo.sAppId = AppInfo.getInstance().getConfig().appId;
        DevInfo.sIsDebug = config.isDebug();
        DevInfo.sInitListener = config.getInitListener();
        DevInfo.sPrivacyController = config.getPrivacyController();
        DevInfo.sImageCacheSize = config.getImageCacheSize();
        DevInfo.sLiveConfig = config.getLiveConfig();
        DevInfo.sToastController = config.getToastController();
        DevInfo.sOldPartner = config.getOldPartner();
        DevInfo.sOldUUID = config.getOldUUID();
        DevInfo.sContentUUID = config.getContentUUID();
        DevInfo.sDisableABTest = config.isDisableABTest();
        DevInfo.sIsNewUser = config.isNewUser();
        DevInfo.sAliveSeconds = config.getAliveSeconds();
        DevInfo.sInterestType = config.getInterestType();
        DevInfo.sArticleDetailListFontStyle = config.getFontStyle();
        // Valid interest types are 1 to 29 except 15 and 18. For example, 7 passes silently, while
        // 0 or 15 logs an error. In every case the value is still stored.
        if (DevInfo.sInterestType >= 1 && DevInfo.sInterestType <= 29 && DevInfo.sInterestType != 15 && DevInfo.sInterestType != 18) {

        } else {
            LG.e("InitHelperBase", "interest type invalid, type value = " + DevInfo.sInterestType);
        }
        DevInfo.sLuckConfig = config.getLuckConfig();

        // Must follow the assignment of sSecureKey above, because it passes on that field.
        SecurityUtils.setSecureKey(DevInfo.sSecureKey);

        LG.DEBUG = config.isDebug();
    }

    //building init log
    public static void sendInitLog() {
        buildInitLog();
    }

    /**
     * Sends the "open_dpsdk_init" event with fixed sdk, category and partner values plus the host
     * package name, which is empty when no context is set.
     */
    public static void buildInitLog() {
        Context mApplication = InnerManager.getContext();
        String packageName = mApplication != null ? mApplication.getApplicationContext().getPackageName() : "";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdk_version", "3.7.0.0");
            jsonObject.put("category", "hotsoon_video_detail_draw");
            jsonObject.put("partner_type", "default");
            jsonObject.put("package_name", packageName);
        } catch (JSONException e) {
            //no-op
        }
        EventReporter.INSTANCE.onEvent("open_dpsdk_init", null, jsonObject, null);
        LG.i("InitHelperBase", "sendInitLog, params = " + jsonObject);
    }

    /**
     * 监听生命周期
     */
    public static void registerLifecycleCallbacks() {
        // Starting an activity in the foreground cancels the pending background task. Stopping an
        // activity while the app is in the background schedules the init log to run after 30
        // seconds and clears "dpRedPointKey".
        final ActivityLifecycleHelper lifecycleHelper = ActivityLifecycleHelper.getInstance();
        final RedPointManager pointManager = RedPointManager.getInstance();
        lifecycleHelper.registerCallback(new ActivityLifecycleHelper.DefaultActivityLifecycleCallback() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                LG.i("InitHelperBase", "activity -> " + activity + " onStarted, isForeground = " + lifecycleHelper.isForeground());
                if (lifecycleHelper.isForeground() && getRedPointListener() != null) {
                    pointManager.cancel(getRedPointListener());
                }

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                LG.i("InitHelperBase", "activity -> " + activity + " onStopped, isForeground = " + lifecycleHelper.isForeground());

                if (!lifecycleHelper.isForeground()) {
                    // 30 * 1000L is 30000 ms. The returned handle is stored so that the next
                    // foreground start can cancel it.
                    setRedPointListener(pointManager.schedule(30 * 1000L, false, new RedPointManager.RedPointTask() {
                        @Override
                        public void run() {
                            sendInitLog();
                        }
                    }));
                }

                if (!lifecycleHelper.isForeground()) {
                    PrefsManager.getDefault().put("dpRedPointKey", false);
                }
            }
        });
    }

    public static void sendInitCostEvent() {
        buildInitCostLog();
    }

    /**
     * init_cost is the elapsed realtime since DPSdkInitHelper.sStartInitTime. For example, a start
     * of 10000 and a current value of 12500 give 2500 ms. Afterward the start time is reset to 0.
     */
    public static void buildInitCostLog() {
        Context mApplication = InnerManager.getContext();
        String packageName = mApplication != null ? mApplication.getApplicationContext().getPackageName() : "";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdk_version", "3.7.0.0");
            jsonObject.put("category", "hotsoon_video_detail_draw");
            jsonObject.put("partner_type", "default");
            jsonObject.put("package_name", packageName);
            jsonObject.put("init_result", "true");
            jsonObject.put("init_cost", SystemClock.elapsedRealtime() - DPSdkInitHelper.sStartInitTime);
        } catch (JSONException jsonException) {
            //no-op
        }
        EventReporter.INSTANCE.onEvent("t_sdk_init", null, jsonObject, null);
        LG.i("InitHelperBase", "sendInitCostEvent, params = " + jsonObject);
        DPSdkInitHelper.sStartInitTime = 0;
    }

    public static RedPointManager.RedPointListener getRedPointListener() {
        return sRedPointListener;
    }

    /**
     * 注册模型并设置图片缓存大小。
     */
    public static void registerModelsAndImages() {
        List<ListItem> ls = new ArrayList<>();
        ls.add(ModelProvider.create(DevInfo.sPartner));
        ModelRegistry.getInstance().register(ls);

        ImageCacheManager.setCacheSize(DevInfo.sImageCacheSize);
    }

    public static void registerHostInfo() {
        // The provider reads services and DevInfo at each call, not at registration, so later
        // login or plugin changes are seen.
        HostInfoManager.getInstance().setProvider(new HostInfoProvider() {
            @Override
            public boolean isLogin() {
                return ServiceManager.getInstance().getService(AccountService.class).isLogin();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> pluginMap = new HashMap<>();
                pluginMap.put("vod_version", ServiceManager.getInstance().getService(PluginService.class).getVodVersion());
                return pluginMap;
            }

            @Override
            public String getPartner() {
                return DevInfo.sPartner;
            }
        });
    }

    /**
     * Builds the device info provider and the token callback, then registers an init callback that
     * starts device auth with them once initialization reports a result.
     */
    public static void setupDeviceAuth() {
        final DeviceInfoProvider provider = new DeviceInfoProvider() {
            @Override
            public String getUuid() {
                return DeviceUtils.getUuid();
            }

            @Override
            public String getPartner() {
                return DevInfo.sPartner;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("oaid", DeviceUtils.getOaid());
                param.put("uuid", DeviceUtils.getUuid());
                param.put("dev_log_aid", DevInfo.sAppId);
                // The original partner, original uuid and content uuid are added only when
                // non-empty; uuid, oaid and dev_log_aid are always present.
                if (!TextUtils.isEmpty(DevInfo.sOldPartner)) {
                    param.put("original_partner", DevInfo.sOldPartner);
                }
                if (!TextUtils.isEmpty(DevInfo.sOldUUID)) {
                    param.put("original_uuid", DevInfo.sOldUUID);
                }
                if (!TextUtils.isEmpty(DevInfo.sContentUUID)) {
                    param.put("content_uuid", DevInfo.sContentUUID);
                }
                return param;
            }
        };
        final TokenCallback tokenCallback = new TokenCallback() {
            @Override
            public void onResult(boolean success) {
                // The plugin token result is set first, then account, host info and app info are
                // refreshed before preloading starts.
                ServiceManager.getInstance().getService(PluginService.class).setTokenResult(success);
                ServiceManager.getInstance().getService(AccountService.class).onTokenUpdated();
                HostInfoManager.getInstance().refresh();
                AppInfo.getInstance().update();
                // drawPreload先于drawPreload2 做预加载
                if (success) {
                    ServiceManager.getInstance().getService(PluginService.class).drawPreload();
                }
                ServiceManager.getInstance().getService(PluginService.class).drawPreload2();
                startPluginReporter();

                ServiceManager.getInstance().getService(LiveService.class).onTokenRefresh();
            }
        };
        InitCallbackManager.getInstance().register(new InitCallbackManager.InitCallback() {
            @Override
            public void onResult(boolean success) {
                // The device id is copied from AppLog only on success; everything after it runs
                // whether or not init succeeded.
                if (success) {
                    DeviceUtils.setDid(AppLog.getDid());
                }
                AnalyticsUtil.init();
                DeviceAuthManager.getInstance().start(provider, tokenCallback);
                sendInitLog();

                // Lifecycle tracking and the cost event come after the init log is sent. The cost
                // event resets sStartInitTime.
                startLifecycleTracking();
                sendInitCostEvent();
            }
        });
    }

    public static void startLifecycleTracking() {
        registerLifecycleCallbacks();
    }

    @Override
    public void init2(Context context, String configFile, DPSdkConfig sdkConfig) {
        LG.d("InitHelperBase", "dpsdk init start");

        // 迁移原有存储数据
        migrateSpData(context);

        // A blocked plugin version is uninstalled; failures are only printed and initialization
        // continues.
        if (!ServiceManager.getInstance().getService(PluginService.class).checkPluginVersion()) {
            LG.d("InitHelperBase", "plugin init failed, plugin version in block list");
            try {
                Zeus.unInstallPlugin(DPSdkInitHelper.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //如果不主动设置初始化参数，则使用默认builder
        if (sdkConfig == null) {
            sdkConfig = new DPSdkConfig.Builder().build();
        }

        // 设置内容
        InnerManager.setContext(context);

        // 设置 Debug 模式
        LG.DEBUG = sdkConfig.isDebug();

        // 初始化配置文件
        if (TextUtils.isEmpty(configFile)) {
            AssertHelper.throwNow("config file must not be null");
        } else {
            AppInfo.getInstance().load(context, configFile);
            // 检查配置文件
            AssertHelper.throwNull(AppInfo.getInstance().getConfig(), "config file must not be null, please check your config file!");
            AssertHelper.throwEmpty(AppInfo.getInstance().getConfig().siteId, "site_id must not be null, please check your config file!");
            AssertHelper.throwEmpty(AppInfo.getInstance().getConfig().partner, "partner must not be null, please check your config file!");
            AssertHelper.throwEmpty(AppInfo.getInstance().getConfig().secureKey, "secure_key must not be null, please check your config file!");
            String appIdStr = AppInfo.getInstance().getConfig().appId;
            AssertHelper.throwEmpty(appIdStr, "app_id not must be null, please check your config file!");
            // The app id must parse as a long. For example, "123" passes, while "12a" throws
            // IllegalArgumentException with debug info added.
            try {
                Long.parseLong(appIdStr);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("InitHelperBase: AppId parsing failed, AppId = " + appIdStr + "\n" + DebugInfo.getInfo());
            }
            LG.d("InitHelperBase", "config file parser success: " + AppInfo.getInstance().getConfig().toString());
        }

        // 如果内置了红包模块，则判断红包参数
        checkRedPointConfig(sdkConfig);

        // 【Context】
        InnerManager.setContext(context);

        // Runs after the config file is loaded, because it copies partner, key and app id from it.
        applyDevInfo(sdkConfig);

        registerModelsAndImages();

        registerHostInfo();

        // 日志 SDK 初始化
        initAppLog(context, sdkConfig);
        AnalyticsManager.getInstance().init();

        ServiceManager.getInstance().getService(VideoService.class).initVideo();

        ServiceManager.getInstance().getService(PluginService.class).init(context, sdkConfig);

        // LiveService初始化
        ServiceManager.getInstance().getService(LiveService.class).init(sdkConfig.getLiveConfig(), context);

        // 设备授权
        setupDeviceAuth();
    }
}
