/*
 * Reports whether a loaded interstitial, reward or splash ad holds any entry whose
 * adNetworkPlatformId is 1, by reading SDK-internal fields through reflection. Each public check
 * reads field "b" of the ad, passes that object to a private helper once for list "o" and once for
 * list "p", and ORs the two results. The outcome is sent to UmengEventManager.trackCsjFill as "1"
 * or "0" with an ad-type label before true or false is returned. A null ad, or any exception in
 * the check or its helper, yields null and tracks no event.
 */
package com.privomex.fighter.uitls

import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.base.TTBaseAd
import app.umeng.UmengEventManager

object GMLoadCsjFill {

    val TAG = "GMLoadCsjFill"

    /**
     * 检测插屏是否CSJ填充
     */
    fun checkInterstitialFullFill(ad: GMInterstitialFullAd?): Boolean? {
        ad?:let { return null }
        try {
            // getDeclaredField only sees fields declared on the ad's own runtime class, not
            // inherited ones, so a differently shaped class throws NoSuchFieldException here and
            // the method ends in null.
            val declaredField = ad.javaClass.getDeclaredField("b")
            if (!declaredField.isAccessible) {
                declaredField.isAccessible = true
            }
            val any = declaredField.get(ad)
            // Both lists are checked. An empty list holds no CSJ ad, so an ad whose lists are both
            // empty reports false.
            val waterFall = getGmTTBaseAdCsjFill("o",any)
            val bidding = getGmTTBaseAdCsjFill("p",any)
            return if(waterFall || bidding){
                UmengEventManager.trackCsjFill("1","InterstitialFull")
                true
            }else{
                UmengEventManager.trackCsjFill("0","InterstitialFull")
                false
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 检测激励广告是否CSJ填充
     */
    fun checkRewardAdCsjFill(ad: GMRewardAd?): Boolean? {
        ad?:let { return null }
        try {
            val declaredField = ad.javaClass.getDeclaredField("b")
            if (!declaredField.isAccessible) {
                declaredField.isAccessible = true
            }
            val any = declaredField.get(ad)
            val waterFall = getGmTTBaseAdCsjFill("o",any)
            val bidding = getGmTTBaseAdCsjFill("p",any)
            return if(waterFall || bidding){
                UmengEventManager.trackCsjFill("1","RewardAd")
                true
            }else{
                UmengEventManager.trackCsjFill("0","RewardAd")
                false
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 检测开屏广告是否CSJ填充
     */
    fun checkSplashAdCsjFill(ad: GMSplashAd?): Boolean? {
        ad?:let { return null }
        try {
            val declaredField = ad.javaClass.getDeclaredField("b")
            if (!declaredField.isAccessible) {
                declaredField.isAccessible = true
            }
            val any = declaredField.get(ad)
            val waterFall = getGmSplashCsjFill("o",any)
            val bidding = getGmSplashCsjFill("p",any)
            return if(waterFall || bidding){
                UmengEventManager.trackCsjFill("1","splash")
                true
            }else{
                UmengEventManager.trackCsjFill("0","splash")
                false
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 获取是否CSJ填充，true说明是CSJ
     */
    private fun getGmTTBaseAdCsjFill(field: String, any: Any): Boolean {
        // Walks exactly five superclass steps up from the runtime class of the object from "b"
        // before looking up the field; a shorter hierarchy gives a null superclass and an
        // exception that reaches the caller's catch.
        val adnListField = any.javaClass.superclass.superclass.superclass.superclass.superclass.getDeclaredField(field)
        if (!adnListField.isAccessible) {
            adnListField.isAccessible = true
        }
        // Only the List type is checked by this cast, so an element of another type fails with
        // ClassCastException when the loop reads it, and the caller's catch turns that into null.
        val waterFallList = adnListField[any] as List<TTBaseAd>
        if (waterFallList.isEmpty()) {
            return false
        } else {
            var isCsj = false
            // The loop does not stop at a match, and one entry with id 1 anywhere makes the result
            // true, e.g. ids [3, 1, 7] give true and [3, 7] give false.
            waterFallList.forEach {
                if (it.adNetworkPlatformId == 1) {
                    isCsj = true
                }
            }
            return isCsj
        }
    }

    /**
     * 获取是否CSJ填充，true说明是CSJ
     */
    private fun getGmSplashCsjFill(field: String, any: Any): Boolean {
        // Same as getGmTTBaseAdCsjFill except that the field is looked up four superclass steps up
        // rather than five, which is why the splash check uses this helper.
        val adnListField = any.javaClass.superclass.superclass.superclass.superclass.getDeclaredField(field)
        if (!adnListField.isAccessible) {
            adnListField.isAccessible = true
        }
        val waterFallList = adnListField[any] as List<TTBaseAd>
        if (waterFallList.isEmpty()) {
            return false
        } else {
            var isCsj = false
            waterFallList.forEach {
                if (it.adNetworkPlatformId == 1) {
                    isCsj = true
                }
            }
            return isCsj
        }
    }
}
