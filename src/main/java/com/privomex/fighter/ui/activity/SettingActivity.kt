/*
 * Settings hub. onCreate wires six rows to onClick and binds view_game to
 * UserConfigStore.isOpenCustomNotify. It also hides one pair of rows depending on
 * PureModeStore.isActive. onClick opens NoticeSettingActivity, FeedBackActivity, AboutActivity or
 * LogoutActivity. The videos row first checks storage permission: with it, VideoActivity opens
 * directly; without it, WRITE_EXTERNAL_STORAGE is requested and onRequestPermissionsResult
 * decides.
 */
package com.privomex.fighter.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import com.evrarex.androidcustomcamera.VideoActivity
import com.privomex.fighter.R
import com.privomex.fighter.uitls.gone
import app.format.PermissionHelper
import app.storage2.PureModeStore
import app.storage2.UserConfigStore

class SettingActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_setting)

        findViewById<LinearLayout>(R.id.layout_about).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_contact_us).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_function_setting).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_logout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_videos).setOnClickListener(this)


        // Reads the flag once. Each click writes back the already-toggled value, because the
        // listener runs after the switch flips.
        findViewById<SwitchCompat>(R.id.view_game).apply {
            isChecked = UserConfigStore.isOpenCustomNotify
            setOnClickListener {
                UserConfigStore.isOpenCustomNotify = isChecked
            }
        }

        // With pure mode active, the function-settings row and its divider are hidden. Otherwise
        // the videos row and line_my_pro are hidden. The flag is read only here, so a change takes
        // effect the next time this activity is created.
        if (PureModeStore.isActive) {
            findViewById<View>(R.id.line_function).gone()
            findViewById<LinearLayout>(R.id.item_function_setting).gone()
        } else {
            findViewById<View>(R.id.line_my_pro).gone()
            findViewById<LinearLayout>(R.id.ll_videos).gone()
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                finish()
            }

            R.id.item_function_setting -> {
                startActivity(
                    Intent(
                        this@SettingActivity,
                        NoticeSettingActivity::class.java
                    )
                )
            }

            R.id.layout_contact_us -> {
                startActivity(
                    Intent(
                        this@SettingActivity,
                        FeedBackActivity::class.java
                    )
                )
            }

            R.id.layout_about -> {
                startActivity(
                    Intent(
                        this@SettingActivity,
                        AboutActivity::class.java
                    )
                )
            }

            R.id.layout_logout -> {
                startActivity(
                    Intent(
                        this@SettingActivity,
                        LogoutActivity::class.java
                    )
                )
            }

            // Permission is checked on each tap, so access granted later in system settings is
            // picked up without recreating the activity.
            R.id.ll_videos -> {
                if (PermissionHelper.hasStoragePermission()) {
                    startActivity(
                        Intent(
                            this@SettingActivity,
                            VideoActivity::class.java
                        )
                    )
                } else {
                    // The answer arrives in onRequestPermissionsResult below.
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        123
                    )
                }

            }

        }
    }

    /**
     * Decides from PermissionHelper.hasStoragePermission() instead of grantResults or requestCode.
     * Any permission result delivered to this activity therefore opens VideoActivity when storage
     * access is held at that moment, and otherwise shows a short toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (PermissionHelper.hasStoragePermission()) {
            startActivity(Intent(this, VideoActivity::class.java))
        } else {
            Toast.makeText(
                this,
                "缺少存储权限，无法查看作品",
                Toast.LENGTH_SHORT
            ).show()
        }

    }
}
