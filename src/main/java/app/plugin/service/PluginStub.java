/*
 * No-op PluginService: its setters and init do nothing, its string getters return null,
 * getLuckycatInfo returns false, and checkPluginVersion and getPersonRec return true.
 */
package app.plugin.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.sdk.dp.DPSdkConfig;

import java.util.Map;

public class PluginStub implements PluginService {

    @Override
    public void init(Context context, DPSdkConfig sdkConfig) {
    }

    @Override
    public String getVodVersion() {
        // A null here puts a null vod_version value into the host info params.
        return null;
    }

    @Override
    public boolean checkPluginVersion() {
        // Returning true means init2 never uninstalls the plugin when this implementation is in
        // use.
        return true;
    }

    @Override
    public boolean getLuckycatInfo() {
        return false;
    }

    @Override
    public void setExtraFromLuckycat(Map<String, String> extra) {
    }

    @Override
    public void drawPreload() {
    }

    @Override
    public void drawPreload2() {

    }

    @Override
    public void clearAvatarAndUserName() {
    }

    @Override
    public void setAvatarAndUserName(Bitmap avatarBmp, String userName) {
    }

    @Override
    public boolean getPersonRec() {
        return true;
    }

    @Override
    public void setPersonalRec(boolean isOpen) {
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public void setTokenResult(boolean result) {

    }
}
