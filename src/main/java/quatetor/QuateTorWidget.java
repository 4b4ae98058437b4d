/*
 * Text chain widget that owns its items, view and presenter: load creates a presenter wired to
 * this widget and its params, and the presenter later pushes items back through onItemsLoaded. The
 * view is built lazily from whatever items exist at that moment and is updated in place by later
 * loads. Items are also exposed as native data, and the first one is attached to show reports.
 */
package quatetor;

import android.view.View;

import androidx.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.host.core.bucomponent.textlink.DPTextChainView;

import video.sdk.host.core.data.cache.WidgetCacheManager;
import video.sdk.host.core.data.model.FeedItem;
import video.sdk.host.core.data.report.ReportManager;
import video.sdk.host.core.ui.widget.base.BaseWidget;

import java.util.ArrayList;
import java.util.List;

public class QuateTorWidget extends BaseWidget {

    public List<FeedItem> items;
    public IDPWidgetFactory.Callback callback;
    public DPWidgetTextChainParams params;
    public String sceneName;
    public DPTextChainView quateTorView;
    public QuateTorPresenter presenter;


    public QuateTorWidget(String sceneName
            , DPWidgetTextChainParams params, IDPWidgetFactory.Callback callback) {
        this.sceneName = sceneName;
        this.params = params;
        this.callback = callback;
    }

    /**
     * Must run before refresh, which uses the presenter created here.
     */
    public void load() {
        presenter = new QuateTorPresenter();
        presenter.setWidget(this);
        presenter.setParams(params);
        presenter.load(callback);
    }

    public void onItemsLoaded(@NonNull List<FeedItem> items) {
        this.items = items;
        // Before getView has run there is no view, so the items are only stored and used when the
        // view is built.
        if (quateTorView != null) {
            quateTorView.d(items, params, sceneName);
        }
    }

    @Override
    public void destroy() {
        if (params != null) {
            WidgetCacheManager.getInstance().remove(params.hashCode());
        }
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        List<IDPNativeData> list = new ArrayList<>();
        // Without loaded items this returns an empty list, not null.
        if (items != null) {
            for (FeedItem item : items) {
                list.add(new QuateTorNativeData(item, sceneName, params));
            }
        }
        return list;
    }

    @Override
    public View getView() {
        if (quateTorView == null) {
            quateTorView = DPTextChainView.a(params, items, sceneName);
        }
        return quateTorView;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Refresh passes no callback, so only the widget and the params' listener see its outcome.
        presenter.load(null);
    }

    @Override
    public void reportShow() {
        super.reportShow();
        ReportManager.reportShow("video_text_chain",
                params.mComponentPosition, params.mScene,
                items == null || items.isEmpty() ? null : items.get(0), null);
    }
}
