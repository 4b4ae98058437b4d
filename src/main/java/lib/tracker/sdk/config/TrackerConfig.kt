package lib.tracker.sdk.config

import android.content.Context
import app.core.SdkContract
import app.core.SdkCore

/**
 * Settings of the TBA tracker (user id, admin host, app id and the app's contract); build() hands
 * them to [SdkCore], which the tracking clients read.
 */
class TrackerConfig private constructor(
    val userId: String,
    val admin: String,
    val appId: String,
) {
    class Builder(private val context: Context, private val contract: SdkContract) {
        private var userId = ""
        private var admin = ""
        private var appId = ""

        fun setUserId(userId: String) = apply { this.userId = userId }

        fun setAdmin(admin: String) = apply { this.admin = admin }

        fun setAppId(appId: String) = apply { this.appId = appId }

        fun build(): TrackerConfig {
            // Building has a side effect: SdkCore is initialised with these values, and fields
            // never set are passed as empty strings.
            SdkCore.instance.init(context, contract, userId, admin, appId)
            return TrackerConfig(userId, admin, appId)
        }
    }
}
