/*
 * Abstract Application base class that stores itself in a companion field as soon as it is
 * constructed, so code without a Context can reach the application context through baseInstance or
 * context. It also holds device, channel and user id strings that start as "0", and reads the
 * installed package's version code and name.
 */
package com.android.base.app

import android.app.Application
import android.content.Context

abstract class BaseApp : Application() {
    var deviceId = "0"
    var channelId = "0"
    var userId = "0"

    init {
        instance = this
    }

    companion object {

        var instance: BaseApp? = null
        val instanceOrNull: BaseApp?
            get() = instance
        /**
         * Throws NullPointerException if read before any BaseApp has been constructed.
         */
        val baseInstance: BaseApp
            get() = instanceOrNull!!  // 通过kotlin 空安全写法

        val context: Context
            get() = baseInstance.applicationContext
    }

    val versionCode: Int get() {
        var versionCode = 0
        try {
            versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return versionCode
    }

    val versionName: String get() {
        try {
            return packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""

    }


}
