/*
 * Connects the GDT ad SDK to the bytedance msdk custom adapter API by reporting version strings
 * and initialising GDT with the app ID taken from the init config.
 */
package com.privomex.fighter.ad.adapter

import android.content.Context

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import com.qq.e.comm.managers.status.SDKStatus

class YCustomerConfig : GMCustomAdapterConfiguration() {
    override fun getNetworkSdkVersion(): String {
        return SDKStatus.getIntegrationSDKVersion()
    }

    override fun initializeADN(
        context: Context?,
        gmCustomConfig: GMCustomInitConfig?,
        localExtra: Map<String, Any?>?
    ) {
        // A null gmCustomConfig makes the app ID passed to GDTAdSdk.init null.
        GDTAdSdk.init(context, gmCustomConfig?.appId)
        GlobalSetting.setPersonalizedState(1)
        // Success is reported right after the two calls above, with no separate failure path in
        // this method.
        callInitSuccess()
    }

    override fun getAdapterSdkVersion(): String {
        return "1.0.0"
    }
}
