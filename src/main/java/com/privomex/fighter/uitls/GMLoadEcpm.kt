/*
 * Reads cpm values and a fill flag out of ad objects through reflection on SDK-internal fields.
 * Interstitial, reward and splash ads go through field "b" and its lists "o" and "p": a private
 * helper picks the entry with the highest netWorkPlatFormCpm from each list, and the public method
 * returns the larger of the two. Native ads are read another way, from field "a" and then "mCpm"
 * on that object's superclass. Every eCPM method returns -100.0 for a null ad or any exception,
 * while an ad whose lists are both empty gives 0.0.
 */
package com.privomex.fighter.uitls

import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.base.TTBaseAd
import app.umeng.UmengEventManager

object GMLoadEcpm {

    val TAG = "GMLoadEcpm"
    /**
     * 获取cpm最高的广告，列表为空时返回null
     */
    private fun getSplashTTBaseAd(field: String, any: Any): TTBaseAd? {
        // Four superclass steps up for splash ads, against five in getTTBaseAd; exceptions here
        // are not caught and reach the public caller.
        val adnListField = any.javaClass.superclass.superclass.superclass.superclass.getDeclaredField(field)
        if (!adnListField.isAccessible) {
            adnListField.isAccessible = true
        }
        val waterFallList = adnListField[any] as List<TTBaseAd>
        if (waterFallList.isEmpty()) {
            return null
        } else {
            // Sorts a copy in descending cpm order and takes index 0, so cpms [2.0, 8.5, 4.0]
            // return the 8.5 entry; if converting any cpm throws, the caller returns -100.0.
            val list = waterFallList.sortedByDescending { it.netWorkPlatFormCpm.toDouble() }
            return list[0]
        }
    }
    /**
     * 获取cpm最高的广告，列表为空时返回null
     */
    private fun getTTBaseAd(field: String, any: Any): TTBaseAd? {
        val adnListField = any.javaClass.superclass.superclass.superclass.superclass.superclass.getDeclaredField(field)
        if (!adnListField.isAccessible) {
            adnListField.isAccessible = true
        }
        val waterFallList = adnListField[any] as List<TTBaseAd>
        if (waterFallList.isEmpty()) {
            return null
        } else {
            val list = waterFallList.sortedByDescending { it.netWorkPlatFormCpm.toDouble() }
            return list[0]
        }
    }

    /**
     * 获取是否CSJ填充，true说明是CSJ
     */
    private fun checkSplashTT(field: String, any: Any): Boolean? {
        val adnListField = any.javaClass.superclass.superclass.superclass.superclass.getDeclaredField(field)
        if (!adnListField.isAccessible) {
            adnListField.isAccessible = true
        }
        val waterFallList = adnListField[any] as List<TTBaseAd>
        if (waterFallList.isEmpty()) {
            // Null for an empty list, where GMLoadCsjFill's helpers return false; the caller below
            // treats null and false alike.
            return null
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


    fun getCheckTTSplashAdFill(ad: GMSplashAd?){
        ad?:let { return }
        try {
            val declaredField = ad.javaClass.getDeclaredField("b")
            if (!declaredField.isAccessible) {
                declaredField.isAccessible = true
            }
            val any = declaredField.get(ad)
            val waterFall = checkSplashTT("o",any)
            val bidding = checkSplashTT("p",any)
            // Only an explicit true counts, so lists that came back empty (null) or without a
            // match (false) both send a "0" event, and an exception skips the event entirely.
            if(waterFall == true || bidding == true){
                UmengEventManager.trackCsjFill("1","splash")
            }else{
                UmengEventManager.trackCsjFill("0","splash")
            }
        } catch (e: Exception) {
            return
        }
    }

    fun getGMSplashAdEcpm(ad: GMSplashAd?):Double {
        ad?:let { return -100.0 }
        try {
            val declaredField = ad.javaClass.getDeclaredField("b")
            if (!declaredField.isAccessible) {
                declaredField.isAccessible = true
            }
            val any = declaredField.get(ad)
            val waterFall = getSplashTTBaseAd("o",any)
            val bidding = getSplashTTBaseAd("p",any)
            // A missing best entry counts as 0.0, e.g. an empty "o" and a best "p" cpm of 3.2 give
            // 3.2; with both empty the result is 0.0, which stays distinct from the -100.0 failure
            // value.
            var ecpm1 = waterFall?.netWorkPlatFormCpm?.toDouble()?:0.00
            val ecpm2 = bidding?.netWorkPlatFormCpm?.toDouble()?:0.00
            if(ecpm2>=ecpm1){
                ecpm1 = ecpm2
            }
            return ecpm1
        } catch (e: Exception) {
            return -100.0
        }
    }

    fun getInterstitialFullEcpm(ad: GMInterstitialFullAd?):Double {
        ad?:let { return -100.0 }
        try {
            val declaredField = ad.javaClass.getDeclaredField("b")
            if (!declaredField.isAccessible) {
                declaredField.isAccessible = true
            }
            val any = declaredField.get(ad)
            val waterFall = getTTBaseAd("o",any)
            val bidding = getTTBaseAd("p",any)

            val ecpm1 = waterFall?.netWorkPlatFormCpm?.toDouble()?:0.00
            val ecpm2 = bidding?.netWorkPlatFormCpm?.toDouble()?:0.00
            var targetEcpm = ecpm1
            // On a tie the second value is taken, which is equal anyway, so the result is simply
            // the larger of the two.
            if(ecpm2>=ecpm1){
                targetEcpm = ecpm2
            }

            return targetEcpm
        } catch (e: Exception) {
            return -100.0
        }
    }

    fun getNativeCpm(gmNativeAd: GMNativeAd?):Double {
        gmNativeAd?:let { return -100.0 }
        try {
            val declaredField = gmNativeAd.javaClass.getDeclaredField("a")
            if (!declaredField.isAccessible) {
                declaredField.isAccessible = true
            }
            val any = declaredField.get(gmNativeAd)
            // The superclass is taken once from the runtime class of the object in "a", so "mCpm"
            // must be declared exactly one level up from it.
            val cpmField = any.javaClass.superclass.getDeclaredField("mCpm")
            if (!cpmField.isAccessible) {
                cpmField.isAccessible = true
            }
           // The cast needs a boxed Double; a null or any other numeric type throws, and the catch
           // returns -100.0.
           return cpmField.get(any) as Double
        } catch (e: Exception) {
            return -100.0
        }
    }

    fun getRewardAdFullEcpm(ad: GMRewardAd?):Double {
        ad?:let { return -100.0 }
        try {
            val declaredField = ad.javaClass.getDeclaredField("b")
            if (!declaredField.isAccessible) {
                declaredField.isAccessible = true
            }
            val any = declaredField.get(ad)
            val waterFall = getTTBaseAd("o",any)
            val bidding = getTTBaseAd("p",any)

            val ecpm1 = waterFall?.netWorkPlatFormCpm?.toDouble()?:0.00
            val ecpm2 = bidding?.netWorkPlatFormCpm?.toDouble()?:0.00
            var targetEcpm = ecpm1
            if(ecpm2>=ecpm1){
                targetEcpm = ecpm2
            }

            return targetEcpm
        } catch (e: Exception) {
            return -100.0
        }
    }
}
