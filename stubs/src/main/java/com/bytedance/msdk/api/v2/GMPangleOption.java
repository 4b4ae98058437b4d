// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which is not served: a plain local
// replacement that lets the app's ad code run; it serves no real ads.
package com.bytedance.msdk.api.v2;

/** Options for the Pangle network; the stand-in only keeps them. */
public class GMPangleOption {
    boolean isPaid;
    int titleBarTheme;
    boolean allowShowNotify;
    boolean allowShowPageWhenScreenLock;
    int[] directDownloadNetworkType = new int[0];
    boolean useTextureView;
    String[] needClearTaskReset = new String[0];
    String keywords = "";

    public static class Builder {
        private final GMPangleOption option = new GMPangleOption();

        public Builder setIsPaid(boolean paid) { option.isPaid = paid; return this; }

        public Builder setTitleBarTheme(int theme) { option.titleBarTheme = theme; return this; }

        public Builder setAllowShowNotify(boolean allow) { option.allowShowNotify = allow; return this; }

        public Builder setAllowShowPageWhenScreenLock(boolean allow) { option.allowShowPageWhenScreenLock = allow; return this; }

        public Builder setDirectDownloadNetworkType(int... types) { option.directDownloadNetworkType = types; return this; }

        public Builder setIsUseTextureView(boolean use) { option.useTextureView = use; return this; }

        public Builder setNeedClearTaskReset(String... activities) { option.needClearTaskReset = activities; return this; }

        public Builder setKeywords(String keywords) { option.keywords = keywords; return this; }

        public GMPangleOption build() { return option; }
    }
}
