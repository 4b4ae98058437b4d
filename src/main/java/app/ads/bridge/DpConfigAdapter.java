/*
 * Adapts the host's RewardConfig to the DP SDK's DpConfigProvider, returning false or null when
 * the config or its video config is missing. The process name comes from GlobalConfig, so
 * PangrowthManager must fill that holder before DP init reads it.
 */
package app.ads.bridge;

import com.bytedance.pangrowth.reward.api.RewardConfig;
import com.bytedance.pangrowthsdk.luckycat.api.RedPackageSDK;
import com.bytedance.sdk.dp.DPSdkConfig;

import app.dp.DpConfigProvider;
import app.util.ProcessUtils;

public class DpConfigAdapter implements DpConfigProvider {

  private RewardConfig rewardConfig;

  public DpConfigAdapter(RewardConfig rewardConfig) {
    this.rewardConfig = rewardConfig;
  }

  @Override
  public String getProcessName() {
    return ProcessUtils.getProcessName(GlobalConfig.INSTANCE.getApplication());
  }

  @Override
  public boolean isDebug() {
    if (rewardConfig == null) {
      return false;
    }
    return rewardConfig.isDebug();
  }

  @Override
  public DPSdkConfig.InitListener getInitListener() {
    // With a video config present, the listener first records the DP result in RedPackageSDK. It
    // then forwards the result to the host's own listener, which it reads from the config again
    // when the callback fires.
    if (rewardConfig != null && rewardConfig.getVideoConfig() != null) {
      return new DPSdkConfig.InitListener() {
        @Override
        public void onInitComplete(boolean success) {
          String successStr = "dpsdk初始化结果：" + success;
          RedPackageSDK.setInnerDpInitSuccess(success);
          if (rewardConfig != null) {
            DPSdkConfig.InitListener listener = rewardConfig.getVideoConfig()
                .getInitListener();
            if (listener != null) {
              listener.onInitComplete(success);
            }
          }
        }
      };
    }
    return null;
  }

  @Override
  public String getConfigName() {
    if (rewardConfig != null && rewardConfig.getVideoConfig() != null) {
      return rewardConfig.getVideoConfig().getConfigName();
    }
    return null;
  }
}
