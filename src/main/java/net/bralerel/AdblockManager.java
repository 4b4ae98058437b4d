/*
 * Gates the shared AdblockInterceptor behind two switches and a native library. The switches are a
 * caller-set enable flag and a settings switch read once at construction, and the library must
 * load before the engine is created. The first setEnabled call triggers a one-time init that
 * checks settings and the main process, loads the library, creates the engine, and then runs any
 * rule parse that parseOrQueue queued in the meantime. Callbacks that arrive before the engine
 * exists wait in atomic slots and fire when the load finishes or after a delay. filterResponse is
 * the request-time entry point and uses shouldBlock only when isReady holds.
 */
package net.bralerel;

import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.RequiresApi;

import com.bytedance.lynx.webview.internal.EventType;

import sdk.webview.core.internal.library.LibraryManager;
import sdk.webview.core.internal.runtime.SdkReporter;
import sdk.webview.core.internal.runtime.SettingsManager;
import sdk.webview.core.internal.runtime.WebViewRuntime;
import sdk.webview.core.internal.util.ProcessUtils;
import sdk.webview.core.internal.util.SdkLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 广告过滤引擎管理类
 *
 */
public class AdblockManager {

    /**
     * 广告过滤引擎开关
     * true: 开启
     * false: 关闭
     */
    public final AtomicBoolean enabled = new AtomicBoolean(false);

    /**
     * Settings 开关状态
     * true: 开启
     * false: 关闭
     */
    public final AtomicBoolean switchOn = new AtomicBoolean(false);

    /**
     * Adblock engine 实例.
     */
    public volatile AdblockInterceptor engine;

    /**
     * 引擎初始化同步锁
     */
    public final Object lock = new Object();

    /**
     * initStarted guards initOnFirstEnable, so the init path runs at most once per instance, even
     * when it returns early.
     */
    public final AtomicBoolean initStarted = new AtomicBoolean(false);
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Each slot holds at most one waiting item, and a newer request or callback overwrites an
     * older one. Readers take the item with getAndSet(null), so it fires only once.
     */
    public final AtomicReference<PendingRequest> pendingRequest = new AtomicReference<>(null);
    public final AtomicReference<ValueCallback<Boolean>> enableCallback = new AtomicReference<>(null);

    public enum DownloadState {
        NOT_DOWNLOAD,   // 未下载
        DOWNLOAD_START, // 下载中
        DOWNLOAD_SUCCESS, // 下载成功
        DOWNLOAD_FAIL,  // 下载失败
    }
    public volatile DownloadState downloadState = DownloadState.NOT_DOWNLOAD;

    public enum LoadState {
        NOT_LOAD,       // 未加载
        HAVE_TRY_LOAD,  // 尝试过加载
        LOAD_SUCCESS,   // 加载成功
        LOAD_FAIL,      // 加载失败
    }
    public volatile LoadState loadState = LoadState.NOT_LOAD;

    public enum ParseState {
        NOT_PARSE,      // 一次都没 parse
        PARSE_SUCCESS,  // 最近一次 parse 成功
        PARSE_FAIL,     // 有 parse 尝试、最近一次失败
    }
    public volatile ParseState parseState = ParseState.NOT_PARSE;

    /**
     * urls and md5s are handed to parseRules unchanged, so only their first entries matter.
     */
    public static class PendingRequest {
        public String[] urls;
        public String[] md5s;
        public ValueCallback<Boolean> callback;

        // 保存 parseOrQueue 的请求，等引擎创建后再 parse
        public PendingRequest (String[] urls, String[] md5s, ValueCallback<Boolean> callback) {
            this.urls = urls;
            this.md5s = md5s;
            this.callback = callback;
        }
    }

    public static class BlockedResponseHolder {
        public static WebResourceResponse response =
                new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));

        public static WebResourceResponse getResponse() {
            return response;
        }
    }

    /**
     * 是否处于可用状态（开关状态可用 & 已加载 engine）
     *
     * @return true/false
     */
    public boolean isReady() {
        // All three conditions must hold; an engine alone is not enough while enabled or switchOn
        // is false.
        return enabled.get() && switchOn.get() && engine != null;
    }

    public static class ManagerHolder {

        public static final AdblockManager instance = new AdblockManager();

        public static AdblockManager get() {
            return ManagerHolder.instance;
        }
    }

    public static WebResourceResponse getBlockedResponse() {
        return BlockedResponseHolder.getResponse();
    }

    public static AdblockManager getInstance() {
        return ManagerHolder.get();
    }

    public AdblockManager() {
        /** 广告过滤 settings 开关 */
        boolean settingsOn = isEnabledBySetting(true);
        // switchOn is set once here from settings, with true passed as the default, and nothing
        // below updates it.
        switchOn.set(settingsOn);
        SdkReporter.setInfo("scc_adblock_switch", settingsOn);
    }

    public final String libraryName = "libadblock_component.so";
    public final String loadResultKey = "scc_load_sys_adblock_engine_result";

    public boolean isEnabledBySetting(boolean defaultValue) {
        // Both the settings key and the core config must allow adblock; if either is false,
        // adblock is off.
        return SettingsManager.getInstance().getBooleanOrDefault("sdk_enable_scc_system_adblock", defaultValue)
                && WebViewRuntime.getInstance().getCoreConfig().isAdblockAllowed();
    }

    public final void createEngine() {
        SdkLog.info("ensureCreateLoadEngine create adblock engine");
        this.engine = AdblockInterceptor.getInstance();
    }

    public final boolean parseRules(String[] urls, String[] md5s) {
        boolean success = false;
        if (engine != null) {
            success = engine.parseRustRules(urls, md5s);
            // With no engine, nothing is parsed and parseState keeps its previous value.
            parseState = success ? ParseState.PARSE_SUCCESS : ParseState.PARSE_FAIL;
        }
        return success;
    }

    /**
     * Holds lock across the checks, the library load and engine creation, so concurrent callers
     * are serialised. Each early return records its reason under the load result key.
     */
    public final void initEngineIfAllowed() {
        synchronized (lock) {
            if (!isEnabledBySetting(true)) {
                SdkLog.info("adblock engine switch is false. Not init");
                SdkReporter.setInfo(loadResultKey, "disable");
                return;
            }

            if (!ProcessUtils.isMainProcess(WebViewRuntime.getInstance().getContext())) {
                SdkLog.info("adblock engine only init in main process.");
                SdkReporter.setInfo(loadResultKey, "notMainProcess");
                return;
            }

            // The engine is created only when this call actually loaded the library, and any
            // queued parse then runs against it.
            if (tryLoadLibrary()) {
                createEngine();
                runPendingParse();
            }
        }

    }

    public final boolean tryLoadLibrary() {
        SdkLog.info("tryLoadAdblockLibrary");
        // If the library is already loaded this returns false, so a repeated init does not create
        // the engine again.
        if (this.loadState == LoadState.LOAD_SUCCESS) {
            return false;
        }

        SdkReporter.setInfo(loadResultKey, "notLoad");

        // 设置：尝试过加载
        loadState = LoadState.HAVE_TRY_LOAD;

        LibraryManager.LibraryInfo file = LibraryManager.forName("AdblockEngine").getInfo();
        String path = file.getPath(); //路径
        String version = file.getVersion(); //版本

        // A missing library path returns early. loadState stays at HAVE_TRY_LOAD and the waiting
        // enable callback is not fired.
        if (path.isEmpty()) {
            SdkLog.info("adblock engine library library not exist.");

            return false;
        }

        boolean isLoaded = loadLibrary(path + File.separator + libraryName);
        if (isLoaded) {
            loadState = LoadState.LOAD_SUCCESS;
            SdkReporter.setInfo(loadResultKey, "loadSuccess");
            SdkLog.info("adblock engine library load success.");
        } else {
            loadState = LoadState.LOAD_FAIL;
            SdkReporter.setInfo(loadResultKey, "loadFail");
            SdkLog.info("adblock engine library load fail.");
        }

        SdkReporter.reportEvent(EventType.ADBLOCK_ENGINE_LOAD_RESULT, isLoaded);
        // Fires any waiting setEnabled callback with the raw load result, before the caller has
        // created the engine.
        runSetAdblockEnableCallBack(isLoaded);

        // 记录版本号
        SdkReporter.setInfo("scc_load_sys_adblock_engine_version", version);
        return isLoaded;
    }

    /**
     * Catching Throwable also covers UnsatisfiedLinkError and SecurityException from System.load
     * and turns them into false.
     */
    public boolean loadLibrary(String libraryPath) {
        boolean loadResult = true;
        try {
            System.load(libraryPath);
        } catch (Throwable e) {
            SdkLog.error("Load system adblock engine error: " + e);
            loadResult = false;
        }
        return loadResult;
    }

    public final void initOnFirstEnable() {
        if (initStarted.compareAndSet(false, true)) {
            SdkLog.info("initWhenFirstEnable");
            initEngineIfAllowed();
        }
    }

    /**
     * getAndSet(null) consumes the request even when the engine is missing, so in that case the
     * request is dropped rather than re-queued.
     */
    public final void runPendingParse() {
        PendingRequest request = pendingRequest.getAndSet(null);
        if (request == null || request.urls == null || request.md5s == null || engine == null) {
            return;
        }
        boolean success = parseRules(request.urls, request.md5s);
        if (request.callback != null) {
            request.callback.onReceiveValue(success);
        }
    }

    public final void runSetAdblockEnableCallBack(boolean isLoaded) {
        SdkLog.info("runSetAdblockEnableCallBack call");
        ValueCallback<Boolean> callback = enableCallback.getAndSet(null);
        if (callback != null) {
            callback.onReceiveValue(isLoaded);
        }
    }

    /**
     * The flag is set before init because initOnFirstEnable may create the engine on this thread,
     * and the later engine check then answers at once.
     */
    public void setEnabled(boolean isOn, ValueCallback<Boolean> callback) {
        enabled.set(isOn);
        initOnFirstEnable();
        SdkReporter.setInfo("scc_adblock_enable", isOn);
        if (callback != null) {
            if (engine != null) {
                callback.onReceiveValue(isReady());
            } else {
                enableCallback.set(callback);
                // The 300000 ms (five-minute) timer is a fallback. Whichever of the timer and
                // tryLoadLibrary first takes the waiting callback fires it, and the other finds
                // the slot empty.
                WebViewRuntime.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                runSetAdblockEnableCallBack(isReady());
                            }
                        },
                        300000L);
            }
        }
    }

    /**
     * Returns true only for an immediate successful parse. A queued request returns false and
     * reports its real outcome through the callback once runPendingParse runs.
     */
    public boolean parseOrQueue(String[] urls, String[] md5s, ValueCallback<Boolean> callback) {
        if (!switchOn.get()) {
            if (callback != null) {
                callback.onReceiveValue(false);
            }
            return false;
        }
        if (engine != null) {
            boolean success = parseRules(urls, md5s);
            if (callback != null) {
                callback.onReceiveValue(success);
            }
            return success;
        }
        pendingRequest.set(new PendingRequest(urls, md5s, callback));
        // The engine is checked again after queuing, because init may have created it and already
        // drained the slot between the earlier check and the set.
        if (engine != null) {
            runPendingParse();
        }
        return false;
    }

    /**
     * Returns false without consulting any rules whenever isReady fails; each real check reports
     * its duration in milliseconds.
     */
    public final boolean shouldBlock(Uri uri, String referer) {
        if (isReady()) {
            long start = System.currentTimeMillis();
            boolean isBlock = engine.shouldBlock(uri, referer);
            long cost = System.currentTimeMillis() - start;
            SdkReporter.reportEvent(EventType.ADBLOCK_BLOCK_DURATION, cost);
            return isBlock;
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse filterResponse(
            String url, WebResourceRequest request, WebResourceResponse response) {

        if (response == null) {
            return response;
        }

        Map<String, String> headers = response.getResponseHeaders();
        // Only responses that carry the ttweb_adblock header are examined; all others pass through
        // untouched.
        if (headers != null && headers.containsKey("ttweb_adblock")) {
            Uri uri = request.getUrl();
            // When no url is given, the referer equals the request URL, which judgeContentType
            // classifies as a main frame.
            String referer = (url == null) ? uri.toString() : url;
            boolean isMainFrame = request.isForMainFrame();
            // Main-frame requests are never blocked here; a blocked subresource gets the shared
            // empty text/plain response.
            if (!isMainFrame && shouldBlock(uri, referer)) {
                WebViewRuntime.getInstance().getEventCounter().increment("intercept");
                SdkReporter.reportEvent(EventType.ADBLOCK_BLOCK_URL, "*:::" + uri.toString() + ":::" + referer);
                return getBlockedResponse();
            } else {
                String blockStatue = headers.get("ttweb_adblock");
                // For requests that are not blocked, the response is kept only when the header
                // value is exactly hasData; otherwise null is returned.
                if (blockStatue == null || !blockStatue.equals("hasData")) { // 没有 hasData 标记时不返回该响应
                    response = null;
                }
            }
        }

        return response;
    }
}
