/*
 * Drives a feed screen's data: it fetches user info, submits items, loads a main feed page by
 * pageCursor and a second cover list by nextCursor, and hands each outcome to a together with a
 * live data field kept for that request kind. Each request kind that pages or submits has a busy
 * flag that drops repeat calls while one is in flight and is cleared in both its success and error
 * callbacks. Non-empty pages advance their own cursor and pass the image URLs they carry to t.
 * Failed page loads also send a dismiss-progress event and a toast event to a with b.
 */
package feedlist;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.host.core.base.BaseViewModel;
import com.bytedance.sdk.dp.proguard.bs.t;
import com.bytedance.sdk.dp.utils.InnerManager;

import video.sdk.host.core.data.model.CoverInfo;
import video.sdk.host.core.data.model.FeedItem;
import video.sdk.host.core.data.net.DataCallback;
import video.sdk.host.core.data.request.FeedRequestBuilder;
import video.sdk.host.core.data.request.FeedService;
import video.sdk.host.core.data.request.LoadMoreRequest;
import video.sdk.host.core.data.request.UserInfoService;
import video.sdk.host.core.data.response.ArticleListResult;
import video.sdk.host.core.data.response.ChannelPageResult;
import video.sdk.host.core.data.response.FeedPageResult;
import video.sdk.host.core.data.response.UserInfo2;

import java.util.List;

public class FeedListViewModel extends BaseViewModel {

    /**
     * Busy flags, one per request kind; each is set before its request starts and reset in every
     * callback, so a call made while its flag is set returns at once.
     */
    public boolean refreshing;
    public boolean loadingMore;
    public boolean submitting;
    public int pageCursor = 0;
    /**
     * Cursor for loadMore, stored exactly as the server returns it.
     */
    public int nextCursor = 0;
    public MutableLiveData<d_2<List<FeedItem>>> feedLiveData;
    public MutableLiveData<d_2<List<CoverInfo>>> textLiveData;
    public MutableLiveData<UserInfo2> userInfoLiveData;
    public MutableLiveData<d_2<ArticleListResult>> submitResultLiveData;

    public FeedListViewModel() {
        feedLiveData = new MutableLiveData<>();
        textLiveData = new MutableLiveData<>();
        userInfoLiveData = new MutableLiveData<>();
        submitResultLiveData = new MutableLiveData<>();
    }

    public void loadUserInfo() {
        UserInfoService.requestUserInfo(new DataCallback<UserInfo2>() {
            @Override
            public void onSuccess(UserInfo2 userInfo) {
                // A null or invalid result is handled like an error, so observers see null for any
                // failure and cannot tell the two apart.
                if (userInfo != null && userInfo.isValid()) {
                    a(userInfoLiveData, userInfo);
                } else {
                    a(userInfoLiveData, null);
                }
            }

            @Override
            public void onError(int code, String msg, @Nullable UserInfo2 data) {
                a(userInfoLiveData, null);
            }
        });
    }

    public void submitItems(List<FeedItem> items) {
        // A second submit while one is pending is ignored, not queued, and produces no result of
        // its own.
        if (submitting) {
            return;
        }
        submitting = true;
        FeedService.submit(items, new DataCallback<ArticleListResult>() {
            @Override
            public void onSuccess(ArticleListResult result) {
                submitting = false;
                // Both outcomes go to the same live data, told apart only by the SUCCESS or FAILED
                // tag; the failure still carries whatever result the server sent with the error.
                a(submitResultLiveData, new d_2<>(result).setResult(b_2.SUCCESS));
            }

            @Override
            public void onError(int code, String msg, @Nullable ArticleListResult result) {
                submitting = false;
                a(submitResultLiveData, new d_2<>(result).setResult(b_2.FAILED));
            }
        });
    }

    public void loadFeed(boolean showProgress) {
        // Ignored rather than queued while a refresh is pending, so showProgress has no effect
        // then.
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (showProgress) {
            a(b, new d_2<>(c_2.SHOW_PROGRESS));
        }
        FeedService.requestFeed(20, pageCursor, new DataCallback<ChannelPageResult>() {
            @Override
            public void onSuccess(ChannelPageResult result) {
                refreshing = false;
                List<FeedItem> items = null;
                if (result != null) {
                    items = result.getData();
                }
                // An empty page counts as success with a null list and leaves pageCursor
                // untouched, so observers must read null with SUCCESS as no data.
                if (items == null || items.isEmpty()) {
                    a(feedLiveData, new d_2<>((List<FeedItem>) null)
                            .setResult(b_2.SUCCESS));
                } else {
                    // Example: a returned cursor of 5 stores 4 for the next call; a cursor of 0
                    // gives -1, which the next line raises to 0, so the cursor never goes
                    // negative.
                    pageCursor = result.getCursor() - 1;
                    pageCursor = Math.max(pageCursor, 0);
                    boolean more = result.hasMore();
                    a(feedLiveData, new d_2<>(items).a(more));
                    // Covers are requested only after the items have been handed to observers.
                    prefetchCovers(items);
                }
                // Progress is dismissed on every success path, even when showProgress was false
                // and no progress was shown.
                a(b, new d_2<>(c_2.DISMISS_PROGRESS));
            }

            @Override
            public void onError(int code, String msg, @Nullable ChannelPageResult data) {
                refreshing = false;
                a(feedLiveData, new d_2<>((List<FeedItem>) null)
                        .setResult(b_2.FAILED));
                a(b, new d_2<>(c_2.DISMISS_PROGRESS));
                // The toast uses the same resource string as loadMore's error path.
                Resources resources = InnerManager.getContext().getResources();
                a(b, new d_2<>(c_2.SHOW_TOAST)
                        .a(resources.getString(R.string.k0)));
            }
        });
    }

    public int getPageCursor() {
        return pageCursor;
    }

    public void loadMore(boolean showProgress) {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        if (showProgress) {
            a(b, new d_2<>(c_2.SHOW_PROGRESS));
        }
        // Same page size of 20 as loadFeed but its own cursor and flag, so a refresh and a
        // load-more may run at the same time.
        LoadMoreRequest.request(new FeedRequestBuilder()
                        .setCount(20)
                        .setCursor(nextCursor),
                new DataCallback<FeedPageResult>() {
                    @Override
                    public void onSuccess(FeedPageResult result) {
                        loadingMore = false;
                        List<CoverInfo> covers = null;
                        if (result != null) {
                            covers = result.getData();
                        }
                        if (covers == null || covers.isEmpty()) {
                            a(textLiveData, new d_2<>((List<CoverInfo>) null)
                                    .setResult(b_2.SUCCESS));
                        } else {
                            // Unlike loadFeed, no adjustment is made: a returned cursor of 5 is
                            // sent as 5 next time.
                            nextCursor = result.getCursor();
                            boolean more = result.hasMore();
                            a(textLiveData, new d_2<>(covers).a(more));
                            preloadThumbnails(covers);
                        }
                        a(b, new d_2<>(c_2.DISMISS_PROGRESS));
                    }

                    @Override
                    public void onError(int code, String msg, @Nullable FeedPageResult data) {
                        loadingMore = false;
                        a(textLiveData, new d_2<>((List<CoverInfo>) null)
                                .setResult(b_2.FAILED));
                        a(b, new d_2<>(c_2.DISMISS_PROGRESS));
                        Resources resources = InnerManager.getContext().getResources();
                        a(b, new d_2<>(c_2.SHOW_TOAST)
                                .a(resources.getString(R.string.k0)));
                    }
                });
    }

    /**
     * Walks the items and passes each non-empty image URL to t's call chain; TextUtils.isEmpty
     * also skips null URLs, and a null list does nothing.
     */
    public final void prefetchCovers(List<FeedItem> items) {
        if (items != null) {
            for (FeedItem item : items) {
                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    t.a(InnerManager.getContext())
                            .d(item.getImageUrl())
                            .n();
                }
            }
        }
    }

    /**
     * Same walk as prefetchCovers, but over the thumbnail URLs of pages loaded by loadMore.
     */
    public final void preloadThumbnails(List<CoverInfo> thumbnails) {
        if (thumbnails != null) {
            for (CoverInfo thumbnail : thumbnails) {
                if (!TextUtils.isEmpty(thumbnail.getThumbnailUrl())) {
                    t.a(InnerManager.getContext())
                            .d(thumbnail.getThumbnailUrl())
                            .n();
                }
            }
        }
    }
}
