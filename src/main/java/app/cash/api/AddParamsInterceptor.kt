/*
 * Adds a fixed set of query parameters to the URL of each request that passes through this OkHttp
 * interceptor, then sends the rewritten request on. The parameters describe the app build, device,
 * ROM and user tracking state. Every value is read again on each call from App.instance,
 * UserInfoStore.instance, DeviceInfo, DeviceIds and AppConfigStore, so those must be ready before
 * the first request goes out.
 */
package app.cash.api

import android.os.Build

import com.privomex.fighter.base.App

import com.blankj.utilcode.util.RomUtils
import app.device.DeviceInfo
import app.storage2.AppConfigStore
import app.storage3.UserInfoStore
import app.deviceids.DeviceIds

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AddParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        "intercept: " + (request.url.toString().contains("api/cnf/v1/ad/") || request.url.toString().contains("api/cnf/v1/cloud/"))
        // addQueryParameter appends rather than replaces, so a name the URL already carries ends
        // up twice. OkHttp encodes each value, and a null value adds the bare name.
        var httpUrl = request.url.newBuilder()
            .addQueryParameter("channel", App.instance.umengChannel)
            .addQueryParameter("pkg", App.instance.packageName)
            .addQueryParameter("app_ver", App.instance.versionName)
            .addQueryParameter("l_id", UserInfoStore.instance.deviceId)
            .addQueryParameter("an_id", DeviceInfo.androidId)
            .addQueryParameter("os_ver", Build.VERSION.RELEASE)
            .addQueryParameter("rom", RomUtils.getRomInfo().name)
            .addQueryParameter("rom_ver", RomUtils.getRomInfo().version)
            .addQueryParameter("brand", Build.BRAND.lowercase())
            .addQueryParameter("model", Build.MODEL.lowercase())
            .addQueryParameter("tt_hume_id", App.instance.humeChannel)
            .addQueryParameter("g_id", "0")
            .addQueryParameter("e_c", "1")
            .addQueryParameter("track_channel", UserInfoStore.instance.appTrackChannel)
            .addQueryParameter("track_plan", UserInfoStore.instance.appTrackPlan)
            .addQueryParameter("gdc", DeviceIds.gdid())
            .addQueryParameter("t", AppConfigStore.installDays.toString())
            .addQueryParameter("apmd", "1")
            .addQueryParameter("cst", if (UserInfoStore.instance.isQdDev) "2" else "1")
            .build()
        // Request is immutable, so a copy is built with only the URL swapped, keeping the method,
        // headers and body.
        request = request.newBuilder()
            .url(httpUrl)
            .build()
        "request -> " + request.url.toUrl()
        // Returns the downstream response unchanged.
        return chain.proceed(request)
    }
}
