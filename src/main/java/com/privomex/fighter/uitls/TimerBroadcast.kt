/*
 * Handles the system's once-a-minute time tick broadcast. On each tick it may post a
 * "show_hidden_red" EventBus message, then copies the current notification-permission state into
 * UserConfigStore.isOpenSignInNotify. If the local time is exactly 10:00 and notifications are
 * enabled, noticeSignIn posts a sign-in reminder. On Android 8.0 and later the reminder goes
 * through its own high-importance channel, and tapping it opens MainActivity as a launcher entry
 * carrying the notifySignIn extra. The NotificationManager is fetched on first use and kept in a
 * field of this receiver instance.
 */
package com.privomex.fighter.uitls

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.coin.task.TaskManager
import app.model.TaggedMessage
import app.storage2.UserConfigStore
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.ui.MainActivity
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class TimerBroadcast : BroadcastReceiver() {

    /**
     * Both branches post with the fixed id 2, so a new reminder replaces one that is still showing
     * instead of stacking.
     */
    private fun noticeSignIn(context: Context) {

        if (notificationManager == null) {
            notificationManager =
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        }
        val notification: Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {   // 8.0 以上
            val notificationChannel =
                NotificationChannel(
                    "SignNotification",
                    "签到提醒",
                    NotificationManager.IMPORTANCE_HIGH
                )
            // Creating a channel whose id already exists does not reset settings the user changed,
            // so calling this on every reminder is harmless.
            notificationManager?.createNotificationChannel(notificationChannel)

            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.component = ComponentName(context, MainActivity::class.java)
            // NEW_TASK is needed because the activity is started from outside an activity context;
            // with MAIN and LAUNCHER, RESET_TASK_IF_NEEDED makes the tap act like opening the app
            // from the home screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            intent.putExtra("notifySignIn", "notify")
            // With request code 0, FLAG_UPDATE_CURRENT reuses any matching PendingIntent and
            // refreshes its extras. FLAG_IMMUTABLE is required when targeting Android 12 and
            // later.
            val pendingIntent =
                PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

            notification = NotificationCompat.Builder(context, "SignNotification")
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_sign_notify)
                .setContentTitle("签到红包领取提醒")
                .setContentText("您今天还有红包没有领取哦，点击一键领取~")
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()
            notification.flags = NotificationCompat.FLAG_AUTO_CANCEL
            notificationManager?.notify(2, notification)
        } else {
            // Below Android 8.0 no content intent is set, so tapping the reminder only dismisses
            // it.
            notification = NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_sign_notify)
                .setContentTitle("签到红包领取提醒")
                .setContentText("您今天还有红包没有领取哦，点击一键领取~")
                .build()
            notificationManager?.notify(2, notification)

        }

    }

    var redPointStartTime: Long? = null
    /**
     * Cached per receiver instance and filled lazily by noticeSignIn.
     */
    private var notificationManager: NotificationManager? = null
    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_TIME_TICK == intent.action) {
            val calendar: Calendar = Calendar.getInstance()
            "onReceive:  当前分钟： ${calendar[Calendar.MINUTE]}"
            // While task 14 reports finished, this event is posted on every tick, which means once
            // a minute.
            if (TaskManager.isTaskFinished(14)) {
                EventBus.getDefault().post(TaggedMessage("show_hidden_red"))
            }
            // Minutes since midnight, for example 14:05 gives 14*60+5 = 845.
            val time = calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]
            // Refreshed on every tick, so the flag follows the user turning notifications on or
            // off in system settings, overwriting whatever was stored before.
            UserConfigStore.isOpenSignInNotify =
                NotificationManagerCompat.from(App.context).areNotificationsEnabled()

            // The window is one minute wide, [600, 601), so one tick at minute 600 matches.
            if (time >= 10 * 60 && time < 10 * 60 + 1 && UserConfigStore.isOpenSignInNotify) {
                noticeSignIn(App.context)
            }

        }
    }
}
