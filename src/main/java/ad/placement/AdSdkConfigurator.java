/*
 * Sets up the mediation ad SDK once per process and keeps its user-segment data current.
 * buildAdConfig assembles a GMAdConfig from app resources, the Android id, the shared
 * privacyConfig and a segment read from UserInfoStore. initSdk, reached through start, passes that
 * config to GMMediationAdSdk.initialize at most once, guarded by the initialized flag.
 * refreshUserSegment later pushes a freshly read segment, but only once the SDK reports its config
 * loaded, so it is meant to run after initSdk.
 */
package ad.placement;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.privomex.fighter.base.App;
import com.privomex.fighter.R;

import java.util.HashMap;
import java.util.Map;

import app.device.DeviceInfo;
import app.storage3.UserInfoStore;

public class AdSdkConfigurator {
    /**
     * Set only after GMMediationAdSdk.initialize returns, so an exception there leaves it false
     * and the next initSdk call tries again.
     */
    public static boolean initialized;

    /**
     * Shared by every config built here: it denies the SDK location, phone-state, Wi-Fi-state and
     * external-write access, while any other GMPrivacyConfig check keeps the base class's answer.
     */
    public static GMPrivacyConfig privacyConfig = new GMPrivacyConfig() {

        @Override
        public boolean isCanUseLocation() {
            return false;
        }

        @Override
        public boolean isCanUsePhoneState() {
            return false;
        }

        @Override
        public boolean isCanUseWifiState() {
            return false;
        }

        @Override
        public boolean isCanUseWriteExternal() {
            return false;
        }
    };

    public static GMAdConfig buildAdConfig(Context context) {
        // All custom segment values are strings, so numbers and booleans go through
        // String.valueOf; an activity count of 3, for example, becomes "3". refreshUserSegment
        // rebuilds the same six keys, so a key changed here must also change there.
        Map<String, String> customSegMap = new HashMap<>();
        UserInfoStore store = UserInfoStore.INSTANCE;
        customSegMap.put("is_blist", String.valueOf(store.isQdDev()));
        customSegMap.put("track", store.getAppTrackChannel());
        customSegMap.put("act_times", String.valueOf(store.getUserActTimes()));
        customSegMap.put("first_track_date", String.valueOf(store.getUserFirstTrackDate()));
        customSegMap.put("user_group", store.getUserGroup());
        customSegMap.put("competition_count", String.valueOf(store.getCompetitionCount()));

        GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
        // The segment user id is the stored device id, while the publisher id set below is the
        // Android id from DeviceInfo.
        userInfoForSegment.setUserId(store.getDeviceId());
        userInfoForSegment.setChannel(App.Companion.getInstance().getChannel());
        userInfoForSegment.setSubChannel(App.Companion.getInstance().getHumeChannel());
        userInfoForSegment.setCustomInfos(customSegMap);
        String message = "GM参数初始化 :    UserId:" + store.getDeviceId() + " 完整自定义map：" + customSegMap.toString();

        // App id and app name are read from string resources of the passed context, and both debug
        // and ADN test mode are off.
        return new GMAdConfig.Builder()
                .setAppId(context.getString(R.string.ad_app_id))
                .setAppName(context.getString(R.string.app_name))
                .setDebug(false)
                .setPublisherDid(DeviceInfo.INSTANCE.getAndroidId())
                .setOpenAdnTest(false)
                .setConfigUserInfoForSegment(userInfoForSegment)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)
                        .setTitleBarTheme(1)
                        .setAllowShowNotify(true)
                        .setAllowShowPageWhenScreenLock(false)
                        .setDirectDownloadNetworkType(4,
                                5,
                                3)
                        .setIsUseTextureView(true)
                        .setNeedClearTaskReset()
                        .setKeywords("")
                        .build())
                .setPrivacyConfig(privacyConfig)
                .build();
    }

    public static void initSdk(Context context) {
        if (!initialized) {
            GMMediationAdSdk.initialize(context, buildAdConfig(context));
            initialized = true;

        }
    }

    public static void refreshUserSegment() {
        // Until the SDK has loaded its config this returns at once, so calls made before that
        // point are dropped and not replayed.
        if (!GMMediationAdSdk.configLoadSuccess()) {
            return;
        }
        Map<String, String> customSegMap = new HashMap<>();
        UserInfoStore store = UserInfoStore.INSTANCE;
        customSegMap.put("is_blist", String.valueOf(store.isQdDev()));
        customSegMap.put("track", store.getAppTrackChannel());
        customSegMap.put("act_times", String.valueOf(store.getUserActTimes()));
        customSegMap.put("first_track_date", String.valueOf(store.getUserFirstTrackDate()));
        customSegMap.put("user_group", store.getUserGroup());
        customSegMap.put("competition_count", String.valueOf(store.getCompetitionCount()));
        GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
        userInfoForSegment.setUserId(store.getDeviceId());
        userInfoForSegment.setChannel(App.Companion.getInstance().getChannel());
        userInfoForSegment.setSubChannel(App.Companion.getInstance().getHumeChannel());
        userInfoForSegment.setCustomInfos(customSegMap);
        String message = "GM参数刷新 :    UserId:" + store.getDeviceId() + " 完整自定义map：" + customSegMap.toString();
        // Hands the SDK a segment rebuilt from the current UserInfoStore values rather than the
        // ones read at initialization.
        GMMediationAdSdk.setUserInfoForSegment(userInfoForSegment);
    }

    public static void start(Context context) {
        // Delegates to initSdk, so repeated start calls initialize the SDK only once.
        initSdk(context);
    }
}
