/*
 * Plugin operations used during initialization and afterward: version checks, the token result,
 * draw preloads, and settings for luckycat extras, avatar and name, and personal recommendation.
 */
package app.plugin.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.sdk.dp.DPSdkConfig;

import java.util.Map;

public interface PluginService {

    void init(Context context, DPSdkConfig sdkConfig);

    String getVodVersion();
    boolean checkPluginVersion();
    boolean getLuckycatInfo();

    void setExtraFromLuckycat(Map<String, String> extra);

    void drawPreload();

    void drawPreload2();

    void clearAvatarAndUserName();

    void setAvatarAndUserName(Bitmap avatarBmp, String userName);

    boolean getPersonRec();

    void setPersonalRec(boolean isOpen);

    String getToken();

    void setTokenResult(boolean result);
}
