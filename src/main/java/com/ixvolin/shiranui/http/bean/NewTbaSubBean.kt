/*
 * Builds one tracking event record: the caller supplies the event name, its properties and the
 * distinct_id, oaid and log_id identifiers, while every other field defaults to device, OS,
 * network, locale, app and ROM details. These come from Build, SdkCore.instance, DeviceEnvInfo,
 * DeviceInfo and the utilcode helpers.
 */
package com.ixvolin.shiranui.http.bean

import android.os.Build
import app.applist.DeviceEnvInfo
import app.core.SdkCore
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RomUtils
import app.device.DeviceInfo

/**
 * Default values are evaluated each time an instance is built without them, so time, network_type
 * and carrier reflect the moment of construction, and RomUtils.getRomInfo() is called once for rom
 * and again for rom_ver.
 */
data class NewTbaSubBean(

    val event_name: String,//事件名称

    val properties: Map<String, Any>,

    val distinct_id: String,

    val oaid: String,

    val log_id: String,

    val time: String = DeviceEnvInfo.formatNow(),
    val app_id: String = SdkCore.instance.userId,
    val type: String = "track",
    val zone_offset: Int = DeviceEnvInfo.getTimeZoneOffsetHours(),

    val manufacturer: String = Build.BRAND,
    val device_model: String = Build.MODEL,
    val os: String = "Android",
    val os_version: String = Build.VERSION.RELEASE,

    val bundle_id: String = SdkCore.instance.packageName,

    //当前活动网络的状态.
    val network_type: String = NetworkUtils.getNetworkType().name,
    val carrier: String = DeviceEnvInfo.getOperatorName(SdkCore.instance.context),//运营商名称
    val system_language: String = DeviceEnvInfo.getLanguage(SdkCore.instance.context),

    val simulator: Boolean = DeviceUtils.isEmulator(),

    val app_version: String = SdkCore.instance.versionName,
    val channel: String = SdkCore.instance.umengChannel,

    val android_id: String = DeviceInfo.androidId,//安卓id
    val mac: String = DeviceInfo.getMac(false),//mac地址
    val imei: String = DeviceInfo.imei,//安卓系统imei

    val rom: String = RomUtils.getRomInfo().name ?: "",
    val rom_ver: String = RomUtils.getRomInfo().version ?: "",

)
