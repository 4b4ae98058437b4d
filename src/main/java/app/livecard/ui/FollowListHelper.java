/*
 * Wraps a follow-list view and forwards refresh and listener calls to the LiveService it gets from
 * ServiceManager. of() wraps a view the caller already has, while ofScene() asks the service to
 * build one for a scene. The refresh and listener methods look the service up again on each call
 * and act on the service, not on the held view.
 */
package app.livecard.ui;

import android.view.View;

import androidx.annotation.Nullable;

import com.bytedance.sdk.dp.utils.service.ServiceManager;

import app.core.service.LiveService;
import app.core.service.ResultCallback;

public class FollowListHelper {

    public View view;

    public FollowListHelper(View view) {
        this.view = view;
    }

    public static FollowListHelper of(View view) {
        return new FollowListHelper(view);
    }

    public static FollowListHelper ofScene(String scene) {
        LiveService liveService = ServiceManager.getInstance().getService(LiveService.class);
        View view = liveService.getFollowListView(scene);
        return new FollowListHelper(view);
    }

    public void refresh() {
        LiveService liveService = ServiceManager.getInstance().getService(LiveService.class);
        liveService.refreshFollowListView();
    }

    public void setEmptyListener(ResultCallback<Boolean> listener) {
        LiveService liveService = ServiceManager.getInstance().getService(LiveService.class);
        liveService.setFollowListViewEmptyListener(listener);
    }

    public void setErrorListener(ResultCallback<Boolean> listener) {
        LiveService liveService = ServiceManager.getInstance().getService(LiveService.class);
        liveService.setFollowListViewErrorListener(listener);
    }

    /**
     * Nullable because of() accepts any view and ofScene stores whatever the service returns.
     */
    @Nullable
    public View getView() {
        return view;
    }
}
