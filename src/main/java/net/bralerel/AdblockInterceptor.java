/*
 * Decides whether a WebView request should be blocked by consulting up to five rule engines built
 * through TTAdblockEngineFactory: one whitelist and four block lists. The shared instance builds
 * the setting-based engines once in its constructor, and the rust engine is added later through
 * parseRustRules. shouldBlock first classifies the request with judgeContentType. A whitelist
 * match then overrides everything, and otherwise the block engines are tried in a fixed order.
 * Engines left null are skipped.
 */
package net.bralerel;

import android.net.Uri;

import com.bytedance.lynx.webview.adblock.TTAdblockEngineFactory;
import com.bytedance.lynx.webview.adblock.TTAdblockEngineFactory.ResourceType;
import com.bytedance.lynx.webview.internal.EventType;

import sdk.webview.core.internal.runtime.SdkReporter;
import sdk.webview.core.internal.runtime.SettingsManager;
import sdk.webview.core.internal.util.SdkLog;

public class AdblockInterceptor {

    /**
     * Each engine field is volatile and may be null; loadRules and parseRustRules replace them
     * without taking the shouldBlock monitor.
     */
    public volatile TTAdblockEngineFactory.a_2 whitelistEngine;
    public volatile TTAdblockEngineFactory.a_2 explicitEngine;
    public volatile TTAdblockEngineFactory.a_2 implicitEngine;
    public volatile TTAdblockEngineFactory.a_2 rustEngine;
    public volatile TTAdblockEngineFactory.a_2 jsEngine;

    public AdblockInterceptor() {
        SdkLog.info("TTAdblockInterceptor");
        loadRules();
    }

    /**
     * The holder class is initialised on the first call, so rule loading in the constructor runs
     * once, lazily, on the calling thread.
     */
    public static AdblockInterceptor getInstance() {
        return InterceptorHolder.getInstance();
    }

    public void loadRules() {
        implicitEngine = TTAdblockEngineFactory.c().a(SettingsManager.getInstance().getString("scc_block_rules_implicit"));
        explicitEngine = TTAdblockEngineFactory.c().a(SettingsManager.getInstance().getString("scc_block_rules_explicit"));
        whitelistEngine = TTAdblockEngineFactory.c().a(SettingsManager.getInstance().getString("scc_whitelist_rules"));

        // The JS engine is built only when this flag is on; otherwise jsEngine keeps its previous
        // value, null on first load, and the parse flag reports that.
        final boolean isEnable = SettingsManager.getInstance().getBoolean("sdk_enable_scc_adblock_js");
        if (isEnable) {
            String rule2 = SettingsManager.getInstance().getString("scc_adblock_js_2");
            this.jsEngine = TTAdblockEngineFactory.c().a(rule2);
            SdkReporter.reportEvent(EventType.ADBLOCK_PARSE_RULES_FROM_SETTING, jsEngine != null);
        }
        SdkReporter.setInfo("scc_adblock_js_switch", isEnable);
        SdkReporter.setInfo("scc_parse_setting_rules", jsEngine != null);
    }

    /**
     * Only the first URL and the first MD5 are used, and extra entries are ignored. Null or empty
     * arrays leave rustEngine unchanged and return false without reporting anything.
     */
    public boolean parseRustRules(String[] urls, String[] md5s) {
        boolean result = false;
        if (urls != null && md5s != null && urls.length > 0 && md5s.length > 0) {
            long start = System.currentTimeMillis();
            // A null result replaces any previous rust engine, so that engine stops applying.
            this.rustEngine = TTAdblockEngineFactory.c().b(urls[0],  md5s[0]);
            long cost = System.currentTimeMillis() - start;
            SdkReporter.reportEvent(EventType.ADBLOCK_PARSE_RUST_RULES_FILES, cost);
            result = (this.rustEngine != null);
            if (result) {
                SdkReporter.setInfo("scc_rust_rule_md5", md5s[0]);
            } else {
                SdkReporter.setInfo("scc_rust_rule_md5", "");
            }
            SdkReporter.reportEvent(EventType.ADBLOCK_PARSE_RUST_RULES, result);
        }
        return result;
    }

    public static class InterceptorHolder {

        public static final AdblockInterceptor INSTANCE = new AdblockInterceptor();

        public static AdblockInterceptor getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Order matters here. A whitelist hit returns false before any block engine runs, and among
     * the block engines the first match wins: rust, then JS, then implicit, then explicit.
     */
    public synchronized boolean shouldBlock(android.net.Uri uri, String referer) {

        String url = uri.toString();
        ResourceType type = judgeContentType(uri, referer);
        // 白名单优先
        if (this.whitelistEngine != null && this.whitelistEngine.a(url, referer, type)) {
            return false;
        }

        boolean isBlocked = false;
        if (this.rustEngine != null && this.rustEngine.a(url, referer, type)) {
            isBlocked = true;
        } else if (this.jsEngine != null && this.jsEngine.a(url, referer, type)) {
            isBlocked = true;
        } else if (this.implicitEngine != null && this.implicitEngine.a(url, referer, type)) {
            isBlocked = true;
        } else if (this.explicitEngine != null && this.explicitEngine.a(url, referer, type)) {
            isBlocked = true;
        }
        return isBlocked;
    }

    /**
     * Examples: a null referer, or one equal to the URL, gives kMainFrame. A path ending in .PNG
     * is lowercased and gives kImage, and .php gives kScript. A path with none of the listed
     * endings, or no path at all, stays kSubResource.
     */
    public static ResourceType judgeContentType(Uri uri, String referer) {

        if (referer == null || referer.equals(uri.toString())) {
            return ResourceType.kMainFrame;
        }

        String path = uri.getPath();
        ResourceType resType = ResourceType.kSubResource;
        if (path != null) {
            String p = path.toLowerCase();
            if (p.endsWith(".gif")) {
                resType = ResourceType.kImage;
            } else if (p.endsWith(".js") || p.endsWith(".php") || p.endsWith(".jss")) {
                resType = ResourceType.kScript;
            } else if (p.endsWith(".css")) {
                resType = ResourceType.kStylesheet;
            } else if (p.endsWith(".html")) {
                resType = referer.equals(uri.toString()) ? ResourceType.kMainFrame : ResourceType.kSubFrame;
            } else if (p.endsWith(".jpg") || p.endsWith(".png") || p.endsWith(".jpeg") || p.endsWith(".bmp")) {
                resType = ResourceType.kImage;
            }
        }
        return resType;
    }
}
