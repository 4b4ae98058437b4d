// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which is not served: a plain local
// replacement that lets the app's ad code run; it serves no real ads.
package com.bytedance.msdk.api.v2;

/** The settings the SDK is initialised with. */
public class GMAdConfig {
    private String appId;
    private String appName;
    private boolean debug;
    private String publisherDid;
    private boolean openAdnTest;
    private GMConfigUserInfoForSegment userInfoForSegment;
    private GMPangleOption pangleOption;
    private GMPrivacyConfig privacyConfig;

    public String getAppId() { return appId; }

    public String getAppName() { return appName; }

    public GMConfigUserInfoForSegment getConfigUserInfoForSegment() { return userInfoForSegment; }

    public static class Builder {
        private final GMAdConfig config = new GMAdConfig();

        public Builder setAppId(String appId) { config.appId = appId; return this; }

        public Builder setAppName(String appName) { config.appName = appName; return this; }

        public Builder setDebug(boolean debug) { config.debug = debug; return this; }

        public Builder setPublisherDid(String did) { config.publisherDid = did; return this; }

        public Builder setOpenAdnTest(boolean open) { config.openAdnTest = open; return this; }

        public Builder setConfigUserInfoForSegment(GMConfigUserInfoForSegment info) { config.userInfoForSegment = info; return this; }

        public Builder setPangleOption(GMPangleOption option) { config.pangleOption = option; return this; }

        public Builder setPrivacyConfig(GMPrivacyConfig privacy) { config.privacyConfig = privacy; return this; }

        public GMAdConfig build() { return config; }
    }
}
