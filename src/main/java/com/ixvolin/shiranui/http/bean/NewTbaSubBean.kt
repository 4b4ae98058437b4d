package com.ixvolin.shiranui.http.bean

import android.os.Build
import app.applist.EmulatorUtil
import app.applist.NetworkUtil
import app.applist.RomInfo
import app.applist.SystemInfo
import app.core.CloakApp
import app.device.DeviceInfo

/**
 * Each default is evaluated when an instance is built, not once per class. Time, zone offset,
 * network type, carrier, language and the emulator flag therefore describe the moment the event
 * was created, not the moment it is sent. Only the first five fields must be supplied. The ROM
 * name and version become an empty string when unavailable, so they are never null.
 */
data class NewTbaSubBean(

    val event_name: String,//事件名称

    val properties: Map<String, Any>,

    val distinct_id: String,

    val oaid: String,

    val log_id: String,

    val time: String = SystemInfo.formatNow(),
    val app_id: String = CloakApp.INSTANCE.userId,
    val type: String = "track",
    val zone_offset: Int = SystemInfo.getTimeZoneOffsetHours(),

    val manufacturer: String = Build.BRAND,
    val device_model: String = Build.MODEL,
    val os: String = "Android",
    val os_version: String = Build.VERSION.RELEASE,

    val bundle_id: String = CloakApp.INSTANCE.packageName2,

    //当前活动网络的状态.
    val network_type: String = NetworkUtil.getNetWorkStateInString(CloakApp.INSTANCE.context),
    val carrier: String = SystemInfo.getOperatorName(CloakApp.INSTANCE.context),//运营商名称
    val system_language: String = SystemInfo.getLanguage2(CloakApp.INSTANCE.context),

    val simulator: Boolean = EmulatorUtil.isEmulator(CloakApp.INSTANCE.context),

    val app_version: String = CloakApp.INSTANCE.versionName,
    val channel: String = CloakApp.INSTANCE.umengChannel,

    val android_id: String = DeviceInfo.androidId,//安卓id
    val mac: String = DeviceInfo.getMac(false),//mac地址
    val imei: String = DeviceInfo.imei,//安卓系统imei

    val rom: String = RomInfo.getInstance().getRomName() ?: "",
    val rom_ver: String = RomInfo.getInstance().getRomVersion() ?: "",

)
