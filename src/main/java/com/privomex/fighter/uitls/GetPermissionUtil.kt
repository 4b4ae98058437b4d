/*
 * Reports through NotificationManagerCompat whether notifications are enabled for this app, and
 * opens the system settings screen where the user can turn them on.
 */
package com.privomex.fighter.uitls

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/**
 * Notification permission: whether the app may post notifications, and the system page where the
 * user turns them on.
 */
class GetPermissionUtil {

    fun checkHaveNotifyPermission(activity: Activity): Boolean {
        return NotificationManagerCompat.from(activity).areNotificationsEnabled()
    }

    fun openNotifyPermission(context: Context) {
        // From Android 8.0 (API 26) the app has its own notification settings page; older versions
        // get the app details page, addressed by a package: URI.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.packageName, null))
        }
        // Starting an activity from a non-Activity context without this flag throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
