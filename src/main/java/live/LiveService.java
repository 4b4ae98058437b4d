/*
 * Manages loading of a live-streaming plugin and tracks whether live rooms can be opened. init
 * registers this object for network changes and calls requestInit. requestInit either answers from
 * the enabled and liveAvailable flags, queues the listener, or calls tryLoadPlugin. Outside the
 * e-commerce channel, tryLoadPlugin registers with the ad manager, whose onPluginListener result
 * leads on the main handler to loadLivePlugin and then onLiveInitResult. onLiveInitResult fans the
 * result out to weakly held listeners and, for e-commerce, reports stats. The shared flags,
 * retryCount (capped at 5) and waitingForNetwork decide which step runs next.
 */
package live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.android.openliveplugin.LivePluginHelper;
import com.bytedance.pangle.Zeus;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.ad.AdManagerAdpater;
import com.bytedance.sdk.dp.ad.AdSdkAdapter;
import com.bytedance.sdk.dp.ad.IPluginListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.live.vod.TTLiveHelper;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import app.sdk.content.base.core.appinfo.AppInfo;
import app.sdk.content.base.core.plugin.LiveSdkBootstrap;
import app.sdk.content.base.core.plugin.LivePluginLoader;
import app.sdk.content.base.core.stats.LiveStatsReporter;
import app.sdk.content.base.core.stats.PluginStatLogger;
import app.sdk.content.base.core.config.ConfigReader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播服务
 */
public final class LiveService extends ConnectivityManager.NetworkCallback implements ILiveListener, IPluginListener {

    @NonNull
    public static final LiveService instance;
    /**
     * Set from InnerManager when the class loads and replaced by the context passed to init.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    static {
        instance = new LiveService();

        context = InnerManager.getContext();
    }

    /**
     * Incremented once per registration with the ad manager; tryLoadPlugin gives up once it
     * reaches 5.
     */
    public int retryCount;
    /**
     * Reset at every load start; all reported cost times are measured from it.
     */
    public long startTime;
    /**
     * Created in init, so init must run before plugin results are posted to it.
     */
    public Handler mainHandler;
    //sdk是否初始化完毕，即启动直播页是否可用
    public boolean liveAvailable = false;
    //开发者是否开启直播功能
    public boolean enabled = true;
    //插件是否已经加载完毕
    public boolean pluginLoaded = false;
    //插件是否正在加载
    public boolean pluginLoading = false;
    //需要触发 liveAvailable回调变化的所有的前端实例
    public ArrayList<WeakReference<ILiveListener>> listeners = new ArrayList<>();
    //网络不可用时，是否需要等待可用网络
    public boolean waitingForNetwork = false;
    //初始化来源，用于日志统计
    public String initSource = "";

    //插件是否已安装
    public boolean pluginInstalled = false;

    /**
     * 初始化
     */
    public void init(@NonNull Context context) {
        // Without a live config the service is disabled, and every later requestInit answers false
        // at once.
        if (DevInfo.sLiveConfig == null) {
            enabled = false;
            LG.d("LiveService", "developer did not choose live! What a pity...");
            return;
        }

        LiveSdkBootstrap.init();

        LiveService.context = context;
        mainHandler = new Handler(context.getMainLooper());

        // Registers for network changes so onAvailable can retry a load that was deferred for lack
        // of network.
        NetworkRequest request = new NetworkRequest.Builder().build();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // The overload taking a Handler needs API 26, so older versions use the form without a
            // handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                connectivityManager.registerNetworkCallback(request, this, mainHandler);
            } else {
                connectivityManager.registerNetworkCallback(request, this);
            }
        }

        LG.d("LiveService", "init live");

        // The installed state is passed to every load-start and load-result stat below.
        pluginInstalled = Zeus.isPluginInstalled("com.byted.live.lite");
        if (pluginInstalled) {
            LG.d("LiveService", "zeus already installed plugin");
            LiveStatsReporter.instance.setPluginInstalled(true);
        } else {
            LiveStatsReporter.instance.setPluginInstalled(false);
        }

        requestInit(null, "init");

        // On the e-commerce channel, readiness comes from this init listener rather than from
        // onPluginListener.
        if (DevInfo.sLiveConfig.isECommerceChannel) {
            LivePluginHelper.addInitListener(this::checkLiveReady);
        }
    }

    private void checkLiveReady() {
        // Live counts as available only when a live room service can be obtained.
        liveAvailable = LivePluginHelper.getLiveRoomService() != null;
        instance.onLiveInitResult(liveAvailable);
    }

    /**
     * 请求初始化直播sdk
     *
     * @param listener 传入回调，可以收到初始化的结果
     */
    public final void requestInit(@Nullable ILiveListener listener, @NonNull String initSource) {
        // Disabled service: the listener is told false and is not queued.
        if (!enabled) {
            LG.e("LiveService", "developer did not choose live!");
            if (listener != null) {
                listener.onLiveInitResult(false);
            }
            return;
        }

        // Overwritten on every call, even ones answered from state; stats and the onAvailable
        // retry use the latest value.
        this.initSource = initSource;

        LG.d("LiveService", "prepare live sdk");

        // Already available: the listener is answered directly and not kept.
        if (liveAvailable) {
            LG.d("LiveService", "live already available");
            if (listener != null) {
                listener.onLiveInitResult(true);
            }
            return;
        }
        // Plugin loaded but component not yet ready: the listener is queued and no new load
        // starts.
        if (pluginLoaded) {
            LG.d("LiveService", "live plugin already loaded, wait for inited");
            if (listener != null) {
                listeners.add(new WeakReference<>(listener));
            }
            return;
        }

        // The listener is queued before tryLoadPlugin so a synchronous failure there, such as
        // being offline, still reaches it through onLiveInitResult.
        if (listener != null) {
            listeners.add(new WeakReference<>(listener));
        }

        tryLoadPlugin();
    }

    @Override
    @NonNull
    public String packageName() {
        return "com.byted.live.lite";
    }

    @Override
    @NonNull
    public Bundle config() {
        // Returns an empty bundle when the config is missing or is not valid JSON.
        Bundle bundle = new Bundle();
        String json = ConfigReader.read(context, "ZEUS_PLUGIN_LIVE");
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String version = jsonObject.optString("apiVersionCode");
                bundle.putString("sdk_version", TextUtils.join(".", version.split("(?!^)")));
                bundle.putString("plugin_version", "0.0.0.0");
                bundle.putString("app_id", AppInfo.getInstance().getAppId());
                LG.d("LiveService", "bundle = " + bundle);
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, so this path returns an empty
                // bundle.
                return bundle;
            }
        }
        return bundle;
    }

    public final void tryLoadPlugin() {
        //第一步：已经正在加载
        if (pluginLoading) {
            // Repeat calls during a load just return; their listeners were already queued by
            // requestInit.
            LG.d("LiveService", "live plugin is loading...just wait");
            return;
        }
        //第二步：无可用网络
        if (!NetworkUtils.isActive(context)) {
            // Offline attempts fail at once without using a retry, and waitingForNetwork lets
            // onAvailable retry later.
            LG.d("LiveService", "no network, failed");
            onLiveInitResult(false);
            LiveStatsReporter.instance.reportFailure(initSource, 1003, 0);
            waitingForNetwork = true;
            return;
        }

        if (DevInfo.sLiveConfig.isECommerceChannel) {
            // Only records the attempt; the result arrives through the init listener added in
            // init, and the loading flags are not set.
            recordLoadAttempt();
        } else {
            //第三步：重试次数过多
            if (retryCount >= 5) {
                // After five registrations retryCount is 5, so the sixth attempt fails here.
                LG.d("LiveService", "live plugin try count exceed 5, give up...");
                onLiveInitResult(false);
                LiveStatsReporter.instance.reportFailure(initSource, 1002, 0);
                if (DevInfo.sIsDebug) {
                    Toast.makeText(context, "重试次数过多，不加载插件", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            //第四步：TTAdSDK未初始化
            AdManagerAdpater adManager = AdSdkAdapter.getAdManager();
            // Without an ad manager, listeners are told false and then a RuntimeException reaches
            // the caller, including init.
            if (adManager == null) {
                instance.onLiveInitResult(false);
                throw new RuntimeException("LiveService TTAdSdk is not init, please check.");
            }

            //开始加载
            retryCount++;
            // pluginLoading blocks new loads until onPluginListener reports failure or
            // loadLivePlugin clears it.
            pluginLoading = true;
            pluginLoaded = false;
            LG.d("LiveService", "live plugin try load, try count = " + retryCount);
            startTime = System.currentTimeMillis();
            PluginStatLogger.instance.logLoadStart(pluginInstalled, "3.7.0.0");
            // Registers this object as the plugin listener, so the load result comes back through
            // onPluginListener.
            adManager.register(instance);
        }
    }

    public final void recordLoadAttempt() {
        // Offline here only reports the failure; waitingForNetwork is not set, so no automatic
        // retry follows.
        if (!NetworkUtils.isActive(context)) {
            LG.d("LiveService", "no network, failed");
            LiveStatsReporter.instance.reportFailure(initSource, 1003, 0);
            return;
        }
        startTime = System.currentTimeMillis();
        PluginStatLogger.instance.logLoadStart(pluginInstalled, "3.7.0.0");
    }

    /**
     * TTAdSDK返回了结果（成功下载和初始化，或者失败）
     */
    @Override
    public void onPluginListener(int code, @Nullable ClassLoader classLoader, @Nullable Resources resources, @Nullable Bundle bundle) {
        // Success needs both code 1000 and a class loader; the work is posted to mainHandler so
        // flag changes happen on its thread.
        if (code == 1000 && classLoader != null) {
            //插件下载成功并初始化
            LG.d("LiveService", "plugin load success");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A repeated success result is ignored once pluginLoaded is set.
                    if (pluginLoaded) {
                        return;
                    }
                    pluginLoaded = true;
                    long costTime = System.currentTimeMillis() - startTime;
                    int version = Zeus.getPlugin("com.byted.live.lite").getVersion();
                    LiveStatsReporter.instance.reportSuccess(initSource, retryCount, costTime, String.valueOf(version));
                    PluginStatLogger.instance.logLoadResult(pluginInstalled, "3.7.0.0", 1, 0, String.valueOf(version), costTime);
                    instance.loadLivePlugin(classLoader, String.valueOf(version));
                }
            });
        } else if (code == 1001) {
            //插件下载或初始化失败
            LG.e("LiveService", "plugin load failed");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the error from the bundle's "code" entry, or -1 when the bundle or the
                    // key is missing.
                    int error = bundle != null ? bundle.getInt("code", -1) : -1;
                    long costTime = System.currentTimeMillis() - startTime;
                    LiveStatsReporter.instance.reportFailure(initSource, 1001, costTime);
                    PluginStatLogger.instance.logLoadResult(pluginInstalled, "3.7.0.0", 0, error, "", costTime);
                    // Both flags are cleared so a later requestInit can try again, within the
                    // retry cap.
                    pluginLoading = false;
                    pluginLoaded = false;
                    onLiveInitResult(false);
                    if (DevInfo.sIsDebug) {
                        Toast.makeText(context, "直播插件加载失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else if (code == 1) {
            //正在加载
            LG.d("LiveService", "plugin is loading...");
        }
    }

    /**
     * 插件加载完毕，通过classLoader加载直播组件
     */
    public final void loadLivePlugin(ClassLoader classLoader, String version) {
        // pluginLoading is cleared while pluginLoaded stays true, so requestInit queues listeners
        // instead of starting another load.
        pluginLoading = false;
        //加载直播组件，获取当前直播功能是否可用
        LivePluginLoader.instance.load(context, new ILiveListener() {
            @Override
            public void onLiveInitResult(boolean success) {
                liveAvailable = success;
                // A failed component load lets a later requestInit load again, within the retry cap.
                if (!success) {
                    pluginLoaded = false;
                }
                instance.onLiveInitResult(success);
                if (DevInfo.sIsDebug) {
                    Toast.makeText(context, "直播插件已加载 版本号" + Zeus.getPlugin("com.byted.live.lite").getVersion(), Toast.LENGTH_LONG).show();
                }
            }
        }, classLoader, version);
    }

    public void setPluginEnabled(boolean enable) {
        // Passes the flag straight to LivePluginLoader.
        LivePluginLoader.instance.setEnabled(enable);
    }

    /**
     * 直播sdk是否可用
     */
    public boolean isLiveAvailable() {
        return liveAvailable;
    }

    /**
     * 进入直播间
     */
    public final void enterLive() {
        // When live is not yet available, this only starts initialization with source "entrance"
        // and does not open a room.
        if (liveAvailable) {
            TTLiveHelper.enterRoomWithDraw();
        } else {
            requestInit(null, "entrance");
        }
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        LG.d("LiveService", "on network available");
        // Acts only when an earlier offline attempt set the flag, and reuses the last initSource.
        if (waitingForNetwork) {
            LG.d("LiveService", "retry load plugin when network available");
            waitingForNetwork = false;
            requestInit(null, initSource);
        }
    }

    @Override
    public void onLiveInitResult(boolean success) {
        //通知各个活着的前端 liveAvailable发生了变化
        for (WeakReference<ILiveListener> it : listeners) {
            // Listeners that have been collected are skipped; the rest stay in the list and hear
            // every later result too.
            if (it.get() != null) {
                it.get().onLiveInitResult(success);
            }
        }

        // E-commerce stats are sent here because that path never reaches onPluginListener; the
        // retry count is reported as 0.
        if (DevInfo.sLiveConfig.isECommerceChannel) {
            long costTime = System.currentTimeMillis() - startTime;
            if (success) {
                int version = Zeus.getPlugin("com.byted.live.lite").getVersion();
                LiveStatsReporter.instance.reportSuccess(initSource, 0, costTime, String.valueOf(version));
                PluginStatLogger.instance.logLoadResult(pluginInstalled, "3.7.0.0", 1, 0, String.valueOf(version), costTime);
            } else {
                LiveStatsReporter.instance.reportFailure(initSource, 1001, costTime);
                PluginStatLogger.instance.logLoadResult(pluginInstalled, "3.7.0.0", 0, -1, "", costTime);
            }
        }
    }
}
