/*
 * Opens a schema through PangrowthGameSDK once its app-brand native libraries are ready, and
 * otherwise starts downloading them on a background thread. On API levels below 21 nothing
 * happens.
 */
package app.ads.bridge

import android.app.Activity
import android.os.Build
import app.ads.log.LuckyCatLogger
import com.bytedance.bdp.bdpplatform.so.InstallStatusCallback
import com.bytedance.pangolin.game.PangrowthGameSDK

object AppBrandLauncher {

    class SoDownloadThread : Thread() {
        class SoInstallCallback : InstallStatusCallback {

        }
        override fun run() {
            super.run()
            PangrowthGameSDK.tryDownloadSo(SoInstallCallback())
        }
    }

    /**
     * Each call creates and starts a new thread, so the download request never runs on the
     * caller's thread.
     */
    fun downloadAppBrandSo() {
        LuckyCatLogger.log("luckycat", "downloadAppbrandSo")
        SoDownloadThread().start()
    }

    /**
     * While the libraries are not ready, the schema is neither opened nor kept, so a later call
     * must pass it again.
     */
    fun launchSchema(activity: Activity, schema: String) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (PangrowthGameSDK.appbrandSoReady()) {
                openSchema(activity, schema)
            } else {
                downloadAppBrandSo()
            }
        }
    }

    fun openSchema(mActivity: Activity, scheme: String) {
        PangrowthGameSDK.openFromSchema(mActivity, scheme)
    }
}
