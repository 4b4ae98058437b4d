// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which is not served: a plain local
// replacement that lets the app's ad code run; it serves no real ads.
package com.bytedance.msdk.api;

/** What the network reported for one filled ad. */
public class GMAdEcpmInfo {
    private final String adNetworkRitId;
    private final String preEcpm;
    private final int adNetworkPlatformId;
    private final String adnName;

    public GMAdEcpmInfo(String adNetworkRitId, String preEcpm, int adNetworkPlatformId, String adnName) {
        this.adNetworkRitId = adNetworkRitId;
        this.preEcpm = preEcpm;
        this.adNetworkPlatformId = adNetworkPlatformId;
        this.adnName = adnName;
    }

    public String getAdNetworkRitId() { return adNetworkRitId; }

    public String getPreEcpm() { return preEcpm; }

    public int getAdNetworkPlatformId() { return adNetworkPlatformId; }

    public String getAdnName() { return adnName; }
}
