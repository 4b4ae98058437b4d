// Stand-in for the content SDK's init configuration (com.bytedance.sdk.dp.DPSdkConfig): the SDK can't be had.
package com.bytedance.sdk.dp;

import android.app.Application;

/**
 * Build() hands back the one config the Builder filled, not a copy; DPSdk.init reads only its
 * initListener, so the other settings are just kept.
 */
public final class DPSdkConfig {
    boolean debug;
    boolean disableABTest;
    boolean needInitAppLog;
    InitListener initListener;
    LuckConfig luckConfig;

    private DPSdkConfig() {}

    public interface InitListener {
        void onInitComplete(boolean isSuccess);
    }

    public static final class LuckConfig {
        Application application;
        boolean enableLuck;

        public LuckConfig application(Application application) {
            this.application = application;
            return this;
        }

        public LuckConfig enableLuck(boolean enable) {
            enableLuck = enable;
            return this;
        }
    }

    public static final class Builder {
        private final DPSdkConfig config = new DPSdkConfig();

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder disableABTest(boolean disable) {
            config.disableABTest = disable;
            return this;
        }

        public Builder needInitAppLog(boolean need) {
            config.needInitAppLog = need;
            return this;
        }

        public Builder initListener(InitListener listener) {
            config.initListener = listener;
            return this;
        }

        public Builder luckConfig(LuckConfig luckConfig) {
            config.luckConfig = luckConfig;
            return this;
        }

        public DPSdkConfig build() {
            return config;
        }
    }
}
