/*
 * A diagnostic screen. onCreate fills TextViews once with the API level, brand and model, channel,
 * version, device identifiers, ROM, the hume channel and the track channel/plan. Tapping
 * ll_show_log renders buildLogText into txt_show_log. Tapping txt_close_pure flips
 * PureModeStore.isActive. That flag is read in onCreate, buildLogText and onClick. Its label
 * colour follows one rule everywhere: black when the flag is active, color_FF21DC3C when it is
 * not.
 */
package com.privomex.fighter.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import ad.placement.AdConfig
import com.blankj.utilcode.util.RomUtils
import app.device.DeviceInfo
import app.storage2.AppConfigStore
import app.storage2.PureModeStore
import app.storage3.UserInfoStore
import com.bytedance.hume.readapk.HumeSDK
import org.json.JSONObject

/**
 * Handles its own clicks in onClick, which is registered only for ll_show_log and txt_close_pure.
 */
class LogActivity : AppCompatActivity(), View.OnClickListener {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log)

        // SDK_INT is the numeric API level, for example 33, not the release name.
        findViewById<TextView>(R.id.tv_phone_system).text =
            "手机系统：" + Build.VERSION.SDK_INT

        findViewById<TextView>(R.id.tx_mobile_phone_model).text =
            "手机型号：" + Build.BRAND + "-" + Build.MODEL

        findViewById<TextView>(R.id.tx_channel_num).text =
            "渠道号：" + App.instance.channel

        findViewById<TextView>(R.id.tx_app_version_num).text =
            "APP版本：" + App.instance.versionName


        // Each identifier below is read from its store or DeviceInfo only once, at creation, so a
        // later change shows only after the activity is recreated.
        findViewById<TextView>(R.id.tx_l_id).apply {
            this.text = "l_id：" + UserInfoStore.deviceId
        }
        findViewById<TextView>(R.id.tx_android_id).apply {
            this.text = "android_id: " + DeviceInfo.androidId
        }

        findViewById<TextView>(R.id.tx_mac_id).apply {
            this.text = "MAC: " + DeviceInfo.getMac(false)
        }

        findViewById<TextView>(R.id.tx_imie_id).apply {
            this.text = "IMEI: " + DeviceInfo.imei
        }


        findViewById<TextView>(R.id.tx_oaid_id).apply {
            this.text = "OAID: " + UserInfoStore.deviceOaid
        }


        findViewById<TextView>(R.id.tx_rom).apply {
            this.text = "ROM: ${RomUtils.getRomInfo().name}   ${RomUtils.getRomInfo().version}"
        }

        findViewById<TextView>(R.id.tx_tt_hume_id).apply {
            // TextUtils.isEmpty is true for both null and "", so either result from HumeSDK falls
            // back to App.instance.channel; for example "" shows the app channel.
            val humeId = if (TextUtils.isEmpty(HumeSDK.getChannel(App.instance))) {
                App.instance.channel
            } else {
                HumeSDK.getChannel(App.instance)
            }
            this.text = "tt_hume_id：" + humeId
        }

        findViewById<TextView>(R.id.txt_g_id).apply {
            this.text = "g_id：" + AdConfig.getInstance().getCount()
        }

        // The embedded newline puts track_plan on a second line inside the same TextView.
        findViewById<TextView>(R.id.txt_track_channel).apply {
            this.text =
                "track_channel：" + UserInfoStore.appTrackChannel + " \n track_plan:" + UserInfoStore.appTrackPlan
        }

        findViewById<LinearLayout>(R.id.ll_show_log).setOnClickListener(this)

        // Sets the initial colour with the same flag-to-colour mapping that onClick applies after
        // each toggle.
        if (PureModeStore.isActive) {
            findViewById<TextView>(R.id.txt_close_pure).setTextColor(resources.getColor(android.R.color.black))
        } else {
            findViewById<TextView>(R.id.txt_close_pure).setTextColor(resources.getColor(R.color.color_FF21DC3C))
        }
        findViewById<TextView>(R.id.txt_close_pure).setOnClickListener(this)
    }

    /**
     * Rebuilt on every tap, re-reading the stores each time, so the dump reflects current values.
     * It has five sections: cloud config, ad config, the pure flag, isQdDev and isCurrentRkUser.
     */
    fun buildLogText(): SpannableStringBuilder {
        val span = ForegroundColorSpan(Color.argb(255, 255, 102, 0))
        val sb = SpannableStringBuilder()
        sb.append("云控：-------------------start--------------\n")
        try {
            // Expects an object holding a detail array of objects with key and config strings. For
            // example {"detail":[{"key":"a","config":"x"}]} appends "key : a", "config :", "x" and
            // two blank lines.
            val json = JSONObject(AppConfigStore.cloudConfig)
            val array = json.getJSONArray("detail")
            for (i in 0 until array.length()) {
                val detail = array.get(i) as JSONObject
                val key = detail.getString("key")
                sb.append("key : ").append(
                    key + "\n"
                )
                sb.append("config : \n")
                val value = detail.getString("config")
                sb.append(value + "\n")
                sb.append("\n")
                sb.append("\n")
            }
        } catch (e: Exception) {
            // Entries appended before a failure stay in place, and the raw string follows them;
            // the string template writes a null value as the text null.
            sb.append("${AppConfigStore.cloudConfig}")
        }
        sb.append("云控：-------------------end--------------\n")
        sb.append("\n")
        sb.append("\n")


        sb.append("广告：-------------------start--------------\n")
        try {
            // Same layout as the cloud block, but keyed by posid and with each config indented by
            // seven spaces.
            val json = JSONObject(AppConfigStore.adConfig)
            val array = json.getJSONArray("detail")
            for (i in 0 until array.length()) {
                val detail = array.get(i) as JSONObject
                val key = detail.getString("posid")
                sb.append("posid :  ").append(key + "\n")
                sb.append("config : \n")
                val value = detail.getString("config")
                sb.append("       " + value + "\n")
                sb.append("\n")
                sb.append("\n")
            }
        } catch (e: Exception) {
            sb.append("${AppConfigStore.adConfig}")
        }
        sb.append("广告：-------------------end--------------\n")
        sb.append("\n")
        sb.append("\n")

        sb.append("纯净：-------------------start--------------\n")
        // The Booleans here are concatenated into the text, so they read true or false.
        sb.append("纯净：" + PureModeStore.isActive + "\n")
        sb.append("纯净：-------------------end--------------\n")

        sb.append("IS_QD：-------------------start--------------\n")
        sb.append("IS_QD " + UserInfoStore.isQdDev + "\n")
        sb.append("IS_QD：-------------------end--------------\n")
        sb.append("风控：-------------------start--------------\n")
        sb.append("是否风控 " + UserInfoStore.isCurrentRkUser + "\n")
        sb.append("风控：-------------------end--------------\n")

        return sb
    }

    /**
     * v is nullable; a null view matches no branch and nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_show_log -> {
                findViewById<TextView>(R.id.txt_show_log).text =
                    buildLogText()
            }

            // Writes the persisted flag. SettingActivity reads the same flag only in its onCreate,
            // so its row visibility changes the next time it is created.
            R.id.txt_close_pure -> {
                if (PureModeStore.isActive) {
                    PureModeStore.isActive = false
                    findViewById<TextView>(R.id.txt_close_pure).setTextColor(
                        resources.getColor(
                            R.color
                                .color_FF21DC3C
                        )
                    )
                } else {
                    PureModeStore.isActive = true
                    findViewById<TextView>(R.id.txt_close_pure).setTextColor(resources.getColor(android.R.color.black))
                }
            }
        }
    }
}
