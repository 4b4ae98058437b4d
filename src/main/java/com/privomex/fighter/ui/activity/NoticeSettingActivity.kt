/*
 * Notification settings page with two switches. Each switch reports its clicks through
 * UmengEventManager and writes to UserConfigStore. view_gift starts from the system notification
 * permission rather than from the saved isOpenSignInNotify. When it is switched on without that
 * permission, it opens the system setting through GetPermissionUtil. view_game both starts from
 * and writes isOpenPullet.
 */
package com.privomex.fighter.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import com.privomex.fighter.R
import com.privomex.fighter.uitls.GetPermissionUtil
import app.storage2.UserConfigStore
import app.umeng.UmengEventManager

class NoticeSettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_setting)
        // Logged on every onCreate, so it fires again after recreation.
        UmengEventManager.trackEvent("func_manage", Pair("page_show", "show"))
        findViewById<TextView>(R.id.close).setOnClickListener {
            finish()
        }

        findViewById<SwitchCompat>(R.id.view_gift).apply {
            isChecked =
                NotificationManagerCompat.from(this@NoticeSettingActivity).areNotificationsEnabled()
            // The click listener runs after SwitchCompat has toggled, so isChecked already holds
            // the new state.
            setOnClickListener {
                UmengEventManager.trackEvent("func_manage", Pair("action", "sign_in"))
                UserConfigStore.isOpenSignInNotify = isChecked
                if (isChecked) {
                    if (!NotificationManagerCompat.from(this@NoticeSettingActivity)
                            .areNotificationsEnabled()
                    ) {
                        // Only switching on opens the permission screen; switching off just stores
                        // false and leaves the system permission as it is.
                        GetPermissionUtil().openNotifyPermission(it.context)
                    }
                }
            }

        }

        findViewById<SwitchCompat>(R.id.view_game).apply {
            isChecked = UserConfigStore.isOpenPullet
            setOnClickListener {
                UmengEventManager.trackEvent("func_manage", Pair("action", "barrage"))
                UserConfigStore.isOpenPullet = isChecked
            }

        }


    }
}
