// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which is not served: a plain local
// replacement that lets the app's ad code run; it serves no real ads.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitialFull extends GMAdSlotBase {
    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotInterstitialFull> {
        public Builder() {
            super(new GMAdSlotInterstitialFull());
        }
    }
}
