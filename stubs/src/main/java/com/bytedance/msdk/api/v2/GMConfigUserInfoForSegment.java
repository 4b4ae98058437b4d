// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which is not served: a plain local
// replacement that lets the app's ad code run; it serves no real ads.
package com.bytedance.msdk.api.v2;

import java.util.HashMap;
import java.util.Map;

/** The user data that the mediation config is segmented by. */
public class GMConfigUserInfoForSegment {
    private String userId;
    private String channel;
    private String subChannel;
    private Map<String, String> customInfos = new HashMap<>();

    public void setUserId(String userId) { this.userId = userId; }

    public void setChannel(String channel) { this.channel = channel; }

    public void setSubChannel(String subChannel) { this.subChannel = subChannel; }

    public void setCustomInfos(Map<String, String> customInfos) { this.customInfos = customInfos; }

    public String getUserId() { return userId; }

    public String getChannel() { return channel; }

    public String getSubChannel() { return subChannel; }

    public Map<String, String> getCustomInfos() { return customInfos; }
}
