// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which is not served: a plain local
// replacement that lets the app's ad code run; it serves no real ads.
package com.bytedance.msdk.base;

/** One network's bid in a waterfall. */
public class TTBaseAd {
    private final double netWorkPlatFormCpm;
    private final int adNetworkPlatformId;

    public TTBaseAd(double netWorkPlatFormCpm, int adNetworkPlatformId) {
        this.netWorkPlatFormCpm = netWorkPlatFormCpm;
        this.adNetworkPlatformId = adNetworkPlatformId;
    }

    public double getNetWorkPlatFormCpm() { return netWorkPlatFormCpm; }

    public int getAdNetworkPlatformId() { return adNetworkPlatformId; }
}
