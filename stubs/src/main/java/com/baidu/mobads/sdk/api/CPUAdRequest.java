// Stand-in for the Baidu mobads SDK's content (CPU) request parameters: the SDK can't be had. It keeps what the app
// sets; only the members that this app calls.
package com.baidu.mobads.sdk.api;

public class CPUAdRequest {
    final int downloadAppConfirmPolicy;
    final String customUserId;

    private CPUAdRequest(Builder builder) {
        downloadAppConfirmPolicy = builder.downloadAppConfirmPolicy;
        customUserId = builder.customUserId;
    }

    public static class Builder {
        private int downloadAppConfirmPolicy;
        private String customUserId;

        public Builder setDownloadAppConfirmPolicy(int policy) {
            downloadAppConfirmPolicy = policy;
            return this;
        }

        public Builder setCustomUserId(String userId) {
            customUserId = userId;
            return this;
        }

        public CPUAdRequest build() {
            return new CPUAdRequest(this);
        }
    }
}
