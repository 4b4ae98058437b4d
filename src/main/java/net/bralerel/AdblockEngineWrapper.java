/*
 * Adapts a TTWebViewAdblockWrapper to the factory's matcher interface and holds at most one loaded
 * wrapper at a time. Both load methods drop the current wrapper, build a new one in the app cache
 * directory, and keep it only if loading succeeds. The match method a reads that wrapper. All
 * three take the same lock, so a match never sees a wrapper in the middle of being swapped.
 */
package net.bralerel;

import android.content.Context;

import com.bytedance.lynx.webview.adblock.TTAdblockEngineFactory;
import com.bytedance.lynx.webview.adblock.TTAdblockEngineFactory.ResourceType;
import com.bytedance.lynx.webview.adblock.TTWebViewAdblockWrapper;

public class AdblockEngineWrapper implements TTAdblockEngineFactory.a_2 {

    public Context context;
    public TTWebViewAdblockWrapper wrapper;
    public Object lock = new Object();

    public AdblockEngineWrapper(Context context) {
        setContext(context);
    }

    @Override
    public boolean a(String url, String referer, ResourceType type) {
        // With no loaded wrapper, including after a failed load, every request is reported as not
        // matching.
        synchronized (lock) {
            return (wrapper != null) && wrapper.j(url, referer, type.getValue(), false);
        }
    }

    public boolean setContext(Context context) {
        this.context = context;
        return true;
    }

    public boolean loadFromFiles(String urlPathName, String md5PathName) {
        synchronized (lock) {
            if (wrapper != null) {
                wrapper.b();
                wrapper = null;
            }

            // context must already be set, because its cache directory path is passed to the new
            // wrapper.
            TTWebViewAdblockWrapper p = new TTWebViewAdblockWrapper(context.getCacheDir().getAbsolutePath());
            if (p.c(urlPathName, md5PathName)){
                wrapper = p;
                return true;
            }
            p.b();
            return false;
        }
    }

    public boolean loadFromDir(String path) {
        synchronized (lock) {
            if (wrapper != null) {
                wrapper.b();
                wrapper = null;
            }

            TTWebViewAdblockWrapper p = new TTWebViewAdblockWrapper(context.getCacheDir().getAbsolutePath());
            if (p.d(path)) {
                wrapper = p;
                return true;
            }
            p.b();
            return false;
        }
    }
}
