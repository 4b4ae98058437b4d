// Stand-in for ByteDance AppLog (com.bytedance.applog, closed, not served): observer of its ids.
package com.bytedance.applog;

import org.json.JSONObject;

public interface IDataObserver {
    void onIdLoaded(String deviceId, String installId, String ssid);

    void onRemoteConfigGet(boolean success, JSONObject exceptions);

    void onAbVidsChange(String vids, String extVids);

    void onRemoteIdGet(boolean isSet, String deviceId, String installId, String ssid,
                       String partnerId, String clientUdid, String openUdid);

    void onRemoteAbConfigGet(boolean isSet, JSONObject abConfig);
}
