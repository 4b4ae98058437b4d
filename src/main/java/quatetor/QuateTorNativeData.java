/*
 * Wraps one feed item as native data for the text chain component; opening it passes the item with
 * the app's channel name, extra value and the params' scene and listeners to DPDrawPlayActivity.K,
 * then records the click with both the report manager and a text-link stats reporter.
 */
package quatetor;

import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.bunative.BaseNativeData;

import video.sdk.host.core.data.config.AppInfo;
import video.sdk.host.core.data.model.FeedItem;
import video.sdk.host.core.data.report.ReportManager;
import video.sdk.host.core.data.stats.TextLinkStats;

public class QuateTorNativeData extends BaseNativeData {

    public final TextLinkStats reporter;
    public DPWidgetTextChainParams params;

    public QuateTorNativeData(FeedItem item, String sceneName, DPWidgetTextChainParams params) {
        super(item, sceneName);
        this.params = params;
        // Stats are tagged with the base class's category and the textlink label.
        reporter = new TextLinkStats(null, mCategory,"textlink", null);
    }

    @Override
    public void enterDetail() {
        // Without a feed item nothing is opened or reported.
        if (mFeed == null) {
            return;
        }
        String channelName = AppInfo.getInstance().getChannelName();
        String extraValue = AppInfo.getInstance().getExtraValue();
        DPDrawPlayActivity.K(mFeed, channelName, extraValue,
                params.mScene, params.mListener, params.mAdListener);
        ReportManager.reportClick("video_text_chain"
                , params.mComponentPosition, params.mScene, mFeed, null);
        reporter.reportClick(params.mScene);
    }
}
