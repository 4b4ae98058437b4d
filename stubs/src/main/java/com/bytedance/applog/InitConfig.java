// Stand-in for ByteDance AppLog (com.bytedance.applog, closed, not served): its init settings.
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    /**
     * Kept only; nothing here reads it, while AppLog uses it to choose its report servers.
     */
    private int uriConfig;
    private boolean autoStart;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }
}
