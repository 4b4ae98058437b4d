/*
 * Holds host-wide settings in one eagerly created instance. PangrowthManager.init fills it before
 * core SDK init, and DpConfigAdapter reads the application from it to find the process name.
 */
package app.ads.bridge;

import android.app.Application;

/**
 * Process-wide holder whose values are written by PangrowthManager.initGlobalConfig.
 */
public class GlobalConfig {

  public static final GlobalConfig INSTANCE = new GlobalConfig();

  private Application application;
  private String dpPartner;
  private String dpSecureKey;
  private String mockSessionId;
  private String appId;
  private boolean debug;

  /**
   * The private constructor keeps INSTANCE the only object, so every reader sees the same values.
   */
  private GlobalConfig() {

  }

  public Application getApplication() {
    return application;
  }

  public void setApplication(Application application) {
    this.application = application;
  }

  public void setMockSessionId(String mockSessionId) {
    this.mockSessionId = mockSessionId;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public void setDpSecureKey(String dpSecureKey) {
    this.dpSecureKey = dpSecureKey;
  }

  public void setDpPartner(String dpPartner) {
    this.dpPartner = dpPartner;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }
}
