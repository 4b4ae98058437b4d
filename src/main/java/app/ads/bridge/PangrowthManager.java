/*
 * Drives reward SDK startup for a host app from one process-wide instance that keeps the
 * RewardConfig, context, host callback and current account. init stores its arguments and starts
 * logging, the APM components, AppLog and GlobalConfig. If AppLog already has a device id, it runs
 * initCore at once; otherwise it waits for AppLog's id callbacks and posts initCore to the main
 * thread. initCore starts the mini-game SDK when enabled and stops early in a process whose name
 * contains miniapp. Otherwise it brings up the red package SDK, cloud messages and the DP SDK
 * before reporting to the host callback. Account updates go to whichever of the game and red
 * package SDKs are included.
 */
package app.ads.bridge;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.pangolin.game.PangrowthGameConfig;
import com.bytedance.pangolin.game.PangrowthGameSDK;
import com.bytedance.pangolin.game.user.UserInfo;
import com.bytedance.pangrowth.reward.api.GameConfig;
import com.bytedance.pangrowth.reward.api.IRewardInitCallback;
import com.bytedance.pangrowth.reward.api.RedConfig;
import com.bytedance.pangrowth.reward.api.RewardConfig;
import com.bytedance.pangrowth.reward.api.WXAuthConfig;
import com.bytedance.pangrowthsdk.base.SDKIncludeStatus;
import com.bytedance.pangrowthsdk.base.SDKIncludeUtils;
import com.bytedance.pangrowthsdk.luckycat.api.IPangrowthTaskTabFragment;
import com.bytedance.pangrowthsdk.luckycat.api.RedPackageSDK;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsLoginService;
import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthAccount;
import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthLoginType;
import com.bytedance.pangrowthsdk.luckycat.impl.RedPackageConfig;
import com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager;
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WXAuth;

import app.reward.log.RewardLogger;

import app.dp.DpInitCallback;
import app.dp.DpSdkManager;
import app.util.ProcessUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class PangrowthManager {

  /**
   * Set by init and read later by initAppLog, onDidUpdated and getRewardConfig; ApmMonitor also
   * reads it through getRewardConfig while init is still running.
   */
  private RewardConfig rewardConfig = null;
  private Context context = null;
  private PangrowthAccount account = null;
  private IRewardInitCallback initCallback = null;
  /**
   * True only while init waits for a device id; onDidUpdated clears it so initCore is posted once.
   */
  private boolean didPending = false;
  /**
   * Bound to the main looper, so the deferred initCore runs on the main thread whatever thread
   * AppLog calls back on.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  private PangrowthManager() {

  }

  public static PangrowthManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public IPangrowthTaskTabFragment getTaskTabFragment() {
    return RedPackageSDK.getFragment();
  }

  /**
   * This public entry checks again that the game SDK is included, and returns before init when
   * there is no GameConfig. A missing login service is only logged, and the game SDK is then built
   * with a null login service.
   */
  public void initGameSdk(Application application, RewardConfig rewardConfig) {
    RewardLogger.debug(
        "PangrowthManager",
        "initGameSdk start:" + SDKIncludeUtils.getPangrowthGameSDKStatus().toString()
    );
    if (SDKIncludeUtils.getPangrowthGameSDKStatus() == SDKIncludeStatus.INCLUDE_STATUS) {
      RewardLogger.debug("PangrowthManager",
          "initGameSdk :" + (SDKIncludeUtils.getPangrowthGameSDKStatus()
              == SDKIncludeStatus.INCLUDE_STATUS));
      final GameConfig gameConfig = rewardConfig.getGameConfig();
      if (gameConfig == null) {
        return;
      }
      RewardLogger.debug("PangrowthManager", "initGameSdk begin");
      AbsLoginService loginService = null;
      if (gameConfig.getGameLoginService() != null) {
        // The wrapper fetches the host's login service on every call rather than keeping a
        // reference to it.
        loginService = new AbsLoginService() {
          @Override
          public boolean login(Context context, PangrowthLoginType loginType,
              HashMap<String, Object> param) {
            return gameConfig.getGameLoginService().login(context, loginType, param);
          }

          @Override
          public boolean handleMicroGameActivityLoginResult(int requestCode, int resultCode,
              Intent data) {
            return gameConfig.getGameLoginService()
                .handleMicroGameActivityLoginResult(requestCode, resultCode, data);
          }
        };
      } else {
        RewardLogger.error("PangrowthManager", "initGameSdk loginService is null");
      }
      PangrowthGameSDK.init(
          application,
          new PangrowthGameConfig.Builder().AdVideoEventCallback(rewardConfig.getAdVideoEventCallback())
              .absLoginService(loginService).debug(rewardConfig.isDebug())
              .appId(rewardConfig.getAppId()).excitingVideoId(gameConfig.getExcitingVideoId())
              .hideFeedbackMenu(gameConfig.isHideFeedbackMenu())
              .absGameProvider(gameConfig.getGameProvider())
              .hideShareMenu(gameConfig.isHideShareMenu())
              .expressViewAcceptedHeight(gameConfig.getExpressViewAcceptedHeight())
              .expressViewAcceptedWidth(gameConfig.getExpressViewAcceptedWidth())
              .imageAcceptedHeight(gameConfig.getImageAcceptedHeight())
              .imageAcceptedWith(gameConfig.getImageAcceptedWith())
              .siteId(gameConfig.getSiteId()).channel(gameConfig.getChannel())
              .hostAppName(gameConfig.getHostAppName())
              .versionCode(gameConfig.getVersionCode())
              .versionName(gameConfig.getVersionName())
              .fileProviderAuthority(gameConfig.getFileProviderAuthority()).build()
      );
      RewardLogger.debug("PangrowthManager", "initGameSdk end");
    }
  }

  /**
   * Always registers a DpConfigAdapter first, then takes one of three paths: reward-driven init
   * when isInitDpSDK is set and DP is included, callback injection only when the host starts DP
   * itself, or no DP at all. For example, isInitDpSDK false with DP included injects callbacks and
   * calls callback.onComplete(true) at once. In the first case completion comes from DpSdkManager.
   */
  private void initDpSdk(Application application, RewardConfig rewardConfig, DpInitCallback callback) {
    DpSdkManager.INSTANCE.setConfigProvider(new DpConfigAdapter(rewardConfig));
    if (rewardConfig.isInitDpSDK()
        && SDKIncludeUtils.getDPSDKStatus() == SDKIncludeStatus.INCLUDE_STATUS) {
      RewardLogger.debug("PangrowthManager", "init dpsdk by reward");
      DpSdkManager.INSTANCE.initDpSdk(application, callback);
    } else if (SDKIncludeUtils.getDPSDKStatus() == SDKIncludeStatus.INCLUDE_STATUS) {
      RewardLogger.debug("PangrowthManager", "init dpsdk by developer, just inject callbacks");
      DpSdkManager.INSTANCE.injectCallbacks();
      if (callback != null) {
        callback.onComplete(true);
      }
    } else {
      RewardLogger.debug("PangrowthManager", "no dpsdk, just return");
      if (callback != null) {
        callback.onComplete(true);
      }
    }
  }

  private void initRedPackageSdk(Context context, RewardConfig rewardConfig) {
    // getRedConfig is dereferenced without a check, so a RewardConfig without a RedConfig throws
    // NullPointerException here.
    RedConfig redConfig = rewardConfig.getRedConfig();
    RedPackageConfig.Builder builder = new RedPackageConfig.Builder()
        .isDebug(rewardConfig.isDebug())
        .debugSettings(rewardConfig.getRedConfig().getDebugSettings()).redPackageFunction(
            new RedPackageFuncAdapter(redConfig.getCatFunction(),
                rewardConfig.getAdVideoEventCallback())).appId(rewardConfig.getAppId())
        .isPangrowthInnerInitDp(rewardConfig.isInitDpSDK())
        .isPangrowthInnerInitMicroApp(rewardConfig.isInitMicroGame())
        .accountService(rewardConfig.getRedConfig().getAccountService())
        .logService(new LuckyCatLogService())
        .setWebviewConfig(new WebViewConfig(redConfig.isNeedPrecreate()))
        .privacyConfig(rewardConfig.getRedConfig().getPrivacyConfig())
        .setLuckyCatImageLoader(rewardConfig.getRedConfig().getLuckyCatImageLoader());

    RedPackageConfig redPackageConfig = builder.build();
    RedPackageSDK.init((Application) context.getApplicationContext(), redPackageConfig);

    // Defaults to false when no red packet config is set. The value reaches RedManager.init only
    // after the SDK and the optional WXAuth setup are done.
    boolean autoShow =
        rewardConfig.getRedConfig().getRedPacketConfig() != null ? rewardConfig.getRedConfig()
            .getRedPacketConfig().autoShowRedPacket() : false;
    // WXAuth is registered only when the host supplied a WXAuthConfig; the added callback
    // overrides nothing.
    if (rewardConfig.getWXAuthConfig() != null) {
      WXAuthConfig wxAuthConfig = rewardConfig.getWXAuthConfig();
      WXAuthConfig.IAuthCallback authCallback = wxAuthConfig.getCallback();
      WXAuth wxAuth = WXAuth.getInstance(context);
      wxAuth.setAppId(wxAuthConfig.getAppId());
      RewardLogger.info("PangrowthManager",
          "RewardManager: setAppId = " + wxAuthConfig.getAppId());
      wxAuth.addCallback(new WXAuth.AuthCallback() {
      });
      wxAuth.regToWX();
    }
    RedManager.INSTANCE.init(context, autoShow);
  }

  public void openSchema(Context context, String openUrl) {
    TtWebViewManager.INSTANCE.init(context, openUrl);
  }

  /**
   * Sets up AdLogBridge's ad log before init's first RewardLogger call, since RewardLogger routes
   * every line through AdLogBridge.
   */
  private void initBaseSdk(RewardConfig rewardConfig, Context context) {
    AdLogBridge.instance.initAdLog(context);
    if (rewardConfig.isDebug()) {
      RewardLogger.setLogLevel(Log.DEBUG);
    }
  }

  public void init(RewardConfig rewardConfig, Context context, IRewardInitCallback initCallback) {
    // The fields are assigned first because the ApmMonitor init calls read
    // getRewardConfig().isDebug(), and initAppLog reads this.rewardConfig and this.context.
    this.rewardConfig = rewardConfig;
    this.context = context;
    this.initCallback = initCallback;

    initBaseSdk(rewardConfig, context);
    RewardLogger.debug("PangrowthManager", "init start");

    ApmMonitor.initCrashSdk(context);
    // The app id string is parsed with Integer.valueOf, so a non-numeric id throws
    // NumberFormatException and aborts init.
    ApmMonitor.initMonitorSdk(context, Integer.valueOf(rewardConfig.getAppId()));
    initAppLog();
    // GlobalConfig is filled before initCore so that DpConfigAdapter can resolve the process name
    // from its application.
    initGlobalConfig((Application) context.getApplicationContext(), rewardConfig);


    // A null or empty device id defers initCore. Both the id-loaded and the remote-id callbacks
    // route to onDidUpdated, which starts it once.
    if (AppLog.getDid() != null && !AppLog.getDid().isEmpty()) {
      didPending = false;
      RewardLogger.debug("PangrowthManager", "did already generated, init immediately");
      initCore(rewardConfig, context);
    } else {
      didPending = true;
      RewardLogger.debug("PangrowthManager", "did not generated, wait for it");
      AppLog.addDataObserver(new IDataObserver() {
        @Override
        public void onIdLoaded(String s, String s1, String s2) {
          onDidUpdated();
        }

        @Override
        public void onRemoteIdGet(boolean b, String s, String s1, String s2, String s3, String s4,
            String s5) {
          onDidUpdated();
        }

        @Override
        public void onRemoteConfigGet(boolean b, JSONObject jsonObject) {

        }

        @Override
        public void onRemoteAbConfigGet(boolean b, JSONObject jsonObject) {

        }

        @Override
        public void onAbVidsChange(String s, String s1) {
        }
      });
    }

  }

  /**
   * The account is stored even when neither SDK is included, and the game SDK may receive a null
   * UserInfo when the user id is invalid.
   */
  public void updateAccount(PangrowthAccount account) {
    this.account = account;
    if (SDKIncludeUtils.getPangrowthGameSDKStatus() == SDKIncludeStatus.INCLUDE_STATUS) {
      UserInfo userInfo = toUserInfo(account);
      PangrowthGameSDK.updateUserInfo(userInfo);
    }
    if (SDKIncludeUtils.getPartnerLuckycatStatus() == SDKIncludeStatus.INCLUDE_STATUS) {
      RedPackageSDK.applyAccount(account);
    }
  }

  /**
   * Matches any process name containing miniapp; an empty or null name counts as not a mini-app
   * process.
   */
  private boolean isMiniAppProcess(Application application) {
    return !TextUtils.isEmpty(ProcessUtils.getProcessName(application)) && ProcessUtils
        .getProcessName(application).contains("miniapp");
  }

  public boolean checkEnabled(Context context) {
    return TtWebViewManager.INSTANCE.isSpecialProcess(context);
  }

  /**
   * Returns null for a null account or a user id of zero or below. For user id 42 the result has
   * userId "42", an empty avatar and nickname, and the account's login flag and session id.
   */
  public UserInfo toUserInfo(PangrowthAccount account) {
    if (account == null || !isValidUserId(account.getUserId())) {
      return null;
    }
    UserInfo userInfo = new UserInfo();
    userInfo.avatarUrl = "";
    userInfo.isLogin = account.isLogin();
    userInfo.nickName = "";
    userInfo.userId = String.valueOf(account.getUserId());
    userInfo.sessionId = account.getSessionId();
    return userInfo;
  }

  private boolean isValidUserId(long userId) {
    return userId > 0;
  }

  /**
   * A null config leaves GlobalConfig untouched; the DP partner and secure key are copied only
   * when a video config exists.
   */
  private void initGlobalConfig(Application application, RewardConfig rewardConfig) {
    if (rewardConfig == null) {
      return;
    }
    GlobalConfig globalConfig = GlobalConfig.INSTANCE;
    globalConfig.setApplication(application);
    globalConfig.setAppId(rewardConfig.getAppId());
    globalConfig.setDebug(rewardConfig.isDebug());
    if (rewardConfig.getVideoConfig() != null) {
      globalConfig.setDpPartner(rewardConfig.getVideoConfig().getDpPartner());
      globalConfig.setDpSecureKey(rewardConfig.getVideoConfig().getDpSecureKey());
    }
    globalConfig.setMockSessionId(rewardConfig.getMockSessionId());
  }

  private void initCore(RewardConfig rewardConfig, Context context) {

    RewardLogger.debug("PangrowthManager", "init core");

    // The game SDK starts in every process, mini-app ones included, when it is included and
    // isInitMicroGame is set.
    if (SDKIncludeUtils.getPangrowthGameSDKStatus() == SDKIncludeStatus.INCLUDE_STATUS
        && rewardConfig.isInitMicroGame()) {
      initGameSdk((Application) context.getApplicationContext(), rewardConfig);
    }
    // 多进程初始化
    if (isMiniAppProcess((Application) context.getApplicationContext())) {
      // In a mini-app process the host callback gets true right away, and the red package, cloud
      // message and DP steps are skipped.
      if (initCallback != null) {
        initCallback.onInitResult(true);
      }
      return;
    }
    initRedPackageSdk(context, rewardConfig);
    TtWebViewManager.INSTANCE.reportLoaded();

    AdLogBridge.instance.initCloudMessage(context, AppLog.getDid());

    // The host completion is reported from the DP callback, so onInitResult(true) follows DP
    // setup; the success value is only logged.
    initDpSdk((Application) context.getApplicationContext(), rewardConfig, new DpInitCallback() {
      @Override
      public void onComplete(boolean success) {
        RewardLogger.debug("PangrowthManager", "dpsdk init success: " + success);
        if (PangrowthManager.this.initCallback != null) {
          PangrowthManager.this.initCallback.onInitResult(true);
        }
        RewardLogger.debug("PangrowthManager", "init end");
      }
    });
  }

  public PangrowthAccount getAccount() {
    return account;
  }

  public RewardConfig getRewardConfig() {
    return rewardConfig;
  }

  /**
   * Either AppLog id callback may call this. Clearing didPending before posting keeps a second
   * call from posting initCore again.
   */
  private void onDidUpdated() {
    RewardLogger.debug("PangrowthManager", "did updated, did = " + AppLog.getDid());
    if (didPending) {
      RewardLogger.debug("PangrowthManager", "init after did generated");
      didPending = false;
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          PangrowthManager.this.initCore(PangrowthManager.this.rewardConfig, context);
        }
      });
    }
  }

  /**
   * Skipped when the host starts AppLog itself. It reads this.rewardConfig and this.context, so it
   * works only after init has assigned them.
   */
  private void initAppLog() {
    if (!rewardConfig.isInitApplog()) {
      RewardLogger.debug("PangrowthManager", "applog init by developer");
      return;
    }
    InitConfig config = new InitConfig(rewardConfig.getAppId(), "reward_sdk");
    config.setUriConfig(0);
    config.setAbEnable(true);
    config.setAutoStart(true);
    AppLog.init(context, config);
  }

  /**
   * Holder-class idiom: the instance is built when getInstance first loads this class, and JVM
   * class initialisation makes sure only one instance is created.
   */
  private static class SingletonHolder {

    private static final PangrowthManager INSTANCE = new PangrowthManager();
  }
}
