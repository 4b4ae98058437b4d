/*
 * Wraps bubble parameters and a scene name as a widget whose view is created on first request,
 * reported under the video_bubble key when shown, and whose cache entry is dropped on destroy.
 */
package bubble;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.host.core.bucomponent.bubble.DPBubbleView;

import video.sdk.host.core.data.cache.WidgetCacheManager;
import video.sdk.host.core.data.report.ReportManager;
import video.sdk.host.core.ui.widget.base.BaseWidget;

public class BubbleWidget extends BaseWidget {
    public String sceneName;
    public DPWidgetBubbleParams params;

    public DPBubbleView bubbleView;

    public BubbleWidget(String sceneName, DPWidgetBubbleParams params) {
        this.sceneName = sceneName;
        this.params = params;
    }

    @Override
    public void destroy() {
        if (params != null) {
            // The cache entry is keyed by the params' hash code, so nothing is removed when params
            // is null.
            WidgetCacheManager.getInstance().remove(params.hashCode());
        }
    }

    @Override
    public View getView() {
        // Built once from DPBubbleView.b and reused on every later call.
        if (bubbleView == null) {
            bubbleView = DPBubbleView.b(params, sceneName);
        }
        return bubbleView;
    }

    @Override
    public void reportShow() {
        super.reportShow();
        ReportManager.reportShow("video_bubble", params.mComponentPosition, params.mScene, null, null);
    }
}
