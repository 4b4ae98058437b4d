/*
 * Wraps the host's optional AbsRedPackageFunc and ad event callback as the custom function object
 * that PangrowthManager passes into the red package SDK config. Click calls run the base-class
 * behaviour first and then delegate to the host function, but only when one was supplied.
 * openSchema uses the host function when present and the base class otherwise. Pendant listeners
 * come from the host when it provides one; otherwise built-in listeners are returned, and the
 * default-pendant one is created on first use and then reused.
 */
package app.ads.bridge;

import android.content.Context;

import com.bytedance.pangrowth.reward.api.AbsRedPackageFunc;
import com.bytedance.pangrowthsdk.base.SDKIncludeStatus;
import com.bytedance.pangrowthsdk.base.SDKIncludeUtils;
import com.bytedance.pangrowthsdk.luckycat.api.IPangrowthDefaultPendantClickListener;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsExcitingAdEventCallback;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsRedPackageCustomFunc;
import com.bytedance.pangrowthsdk.luckycat.api.basic.IPangrowthPendantClickListener;
import com.bytedance.pangrowthsdk.luckycat.api.mode.DpSDKClickType;
import com.bytedance.sdk.dp.DPUpdate;
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK;
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel;

import app.dp.DefaultPendantListener;

import java.util.Map;

public class RedPackageFuncAdapter extends AbsRedPackageCustomFunc {

  private final String adapterName = "funcAdapter";
  private AbsRedPackageFunc redPackageFunc;
  private AbsExcitingAdEventCallback adCallback;
  private DefaultPendantListener defaultPendantListener;
  /**
   * Fallback pendant listener: it opens a full-screen page with the bar and status bar hidden, and
   * always returns true.
   */
  private IPangrowthPendantClickListener pendantClickListener = new IPangrowthPendantClickListener() {
    @Override
    public boolean onPangrowthPendantClick(Context context, boolean isNoviceScene) {
      LuckyCatSDK.openSchema(context,
          new SchemaModel.Builder().setPageType(2).setHideBar(true).setHideStatusBar(true)
              .setNeedEncode(true).build());
      return true;
    }
  };

  public RedPackageFuncAdapter(AbsRedPackageFunc redPackageFunc,
      AbsExcitingAdEventCallback adCallback) {
    this.redPackageFunc = redPackageFunc;
    this.adCallback = adCallback;
  }

  @Override
  public void clickDPButton(Context context, DpSDKClickType type, Map<String, String> extraParams) {
    // The base implementation runs before delegation. The extra params reach DPUpdate only when
    // the DP SDK is included, so a build without DP skips that call.
    super.clickDPButton(context, type, extraParams);
    String msg = "clickDPButton?" + (redPackageFunc != null);
    if (redPackageFunc != null) {
      if (SDKIncludeUtils.getDPSDKStatus() == SDKIncludeStatus.INCLUDE_STATUS) {
        DPUpdate.setExtraFromLuckycat(extraParams);
      }
      redPackageFunc.clickDPButton(context, type, extraParams);
    }
  }

  @Override
  public void clickMicroAppButton(Context context, String schema) {
    super.clickMicroAppButton(context, schema);
    String msg = "clickMicroAppButton?" + (redPackageFunc != null) + " schema:" + schema;

    if (redPackageFunc != null) {
      redPackageFunc.clickMicroAppButton(context, schema);
    }
  }

  @Override
  public AbsExcitingAdEventCallback excitingAdEventCallbackProvider() {
    String msg = "mAdCallback?" + (adCallback != null);
    return adCallback;
  }

  @Override
  public boolean openSchema(Context context, String schema) {

    String msg = "openSchema?" + (redPackageFunc != null);

    // Without a host function, the base-class openSchema decides the result.
    if (redPackageFunc != null) {
      return redPackageFunc.openSchema(context, schema);
    } else {
      return super.openSchema(context, schema);
    }
  }

  @Override
  public IPangrowthPendantClickListener pendantClickListenerProvider() {
    String msg = "ClickListener?" + (redPackageFunc != null);
    // The host provider is invoked twice, once for the null test and once for the return value; a
    // null result selects the fallback listener above.
    if (redPackageFunc != null && redPackageFunc.pendantClickListenerProvider() != null) {
      return redPackageFunc.pendantClickListenerProvider();
    } else {
      return pendantClickListener;
    }
  }

  @Override
  public IPangrowthDefaultPendantClickListener pendantDefaultClickListenerProvider() {
    String msg = "DefaultListener?" + (defaultPendantListener != null);
    // Created on the first call and cached, so later calls return the same DefaultPendantListener.
    if (defaultPendantListener == null) {
      defaultPendantListener = new DefaultPendantListener();
    }
    return defaultPendantListener;
  }

}
