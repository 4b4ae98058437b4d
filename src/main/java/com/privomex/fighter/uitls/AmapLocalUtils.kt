/*
 * Finds the device location through the AMap location SDK and passes it to a callback as a
 * GdLonBean. getGdLocation gives an empty bean when neither location permission is granted or when
 * DeviceInfo.canCollect refuses. It returns a location stored in ResetConfigStore when one exists.
 * Otherwise it starts a high-accuracy request, passes the result to the callback and, on success,
 * saves it back to the store. One shared instance is exposed through the companion.
 */
package com.privomex.fighter.uitls

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.ixvolin.shiranui.http.bean.GdLonBean
import app.device.DeviceInfo
import app.device.EventTracker
import app.storage3.ResetConfigStore

/**
 * 功能描述：高德 定位 辅助类
 */
class AmapLocalUtils {

    companion object {
        /**
         * Created on first access under a lock, so concurrent callers get the same instance.
         */
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AmapLocalUtils() }
    }
    /** 获取 经纬度 */
    fun getGdLocation (context: Context, action: (bean: GdLonBean)->Unit) {
        // Either fine or coarse permission is enough to go on; the empty bean is returned only
        // when both are missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            action(GdLonBean())
        } else if (!DeviceInfo.canCollect("定位")) {
            action(GdLonBean())
        } else {
            // A stored location skips the SDK request, so after one successful fix later calls
            // reuse it without asking the SDK again.
            ResetConfigStore.getCurrentLocation()?.run {
                action(this)
            } ?: run {
                val locationClient = AMapLocationClient(context).apply {
                    setLocationOption(AMapLocationClientOption().apply {
                        locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                        isOnceLocationLatest = true
                        isLocationCacheEnable = true
                    })
                }
                // Every result is passed to the callback, even a failed or null one. With a null
                // location the coordinates become the text "null", because toString is called on a
                // null Double.
                locationClient.setLocationListener { aMapLocation ->
                    GdLonBean(
                        aMapLocation?.longitude.toString(),
                        aMapLocation?.latitude.toString(),
                        aMapLocation?.province,
                        aMapLocation?.city,
                        aMapLocation?.district,
                        aMapLocation?.road,
                        aMapLocation?.street,
                        aMapLocation?.streetNum,
                        aMapLocation?.address,
                        aMapLocation?.poiName,
                        aMapLocation?.aoiName
                    ).run {
                        // Only results with errorCode 0 are cached and tracked. A failed attempt
                        // leaves the stored location untouched, so the next call asks the SDK
                        // again.
                        if (aMapLocation?.errorCode == 0) {
                            ResetConfigStore.setCurrentLocation(this)
                            ResetConfigStore.setCurrentCity(aMapLocation.city ?: "")
                            EventTracker.trackEvent("location_succ")
                        }
                        action(this)
                    }
                }
                locationClient.stopLocation()
                locationClient.startLocation()
            }
        }
    }
}
