/*
 * Handles follow and unfollow actions optimistically. Each action marks the user token as pending
 * and updates FollowStore at once, then sends the request through FeedRequester. On failure, the
 * store change is reversed, a cached or returned CoverInfo is given back its earlier followed
 * flag, and a failure FollowEventBuilder event is sent. On success, the returned CoverInfo is
 * cached and a success event is sent. The pending map drops a second action on the same token
 * until the first request answers. Both maps are ConcurrentHashMap instances, shared by the public
 * calls and the request callbacks.
 */
package follow;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import app.sdk.content.base.core.common.FollowStore;
import app.sdk.content.base.core.common.ToastUtils2;
import app.sdk.content.base.core.net.FeedRequester;
import app.sdk.content.base.core.request.FollowRequestBuilder;
import app.sdk.content.base.core.response.FollowResponse;
import app.sdk.content.base.core.model.FollowResultData;
import app.sdk.content.base.core.model.CoverInfo;
import app.sdk.content.base.core.event.FollowEventBuilder;
import app.sdk.content.base.core.callback.DataCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 关注管理
 */
public class FollowManager {

    //单例
    public static volatile FollowManager instance;
    /**
     * Holds token to true while a request for that token is in flight; a missing key counts as not
     * pending, and clearPending removes the entry.
     */
    public final Map<String, Boolean> pendingFollows = new ConcurrentHashMap<>();
    /**
     * Keyed by CoverInfo.getId(), while lookups in the send callbacks use the request token, so an
     * entry is found only when the two strings match.
     */
    public final Map<String, CoverInfo> userCache = new ConcurrentHashMap<>();

    /**
     * Lazily builds the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static FollowManager getInstance() {
        if (instance == null) {
            synchronized (FollowManager.class) {
                if (instance == null) {
                    instance = new FollowManager();
                }
            }
        }
        return instance;
    }

    @Nullable
    public CoverInfo getCachedUser(String uid) {
        // Null or empty uid returns null before the map is touched, because ConcurrentHashMap
        // throws on a null key.
        return TextUtils.isEmpty(uid) ? null : userCache.get(uid);
    }

    public boolean isFollowing(String uid) {
        return FollowStore.getInstance().isFollowing(uid);
    }

    public boolean isPending(String uid) {
        // Boolean.TRUE.equals turns a missing entry (null) into false.
        return !TextUtils.isEmpty(uid) && Boolean.TRUE.equals(pendingFollows.get(uid));
    }

    public void markPending(String uid) {
        // An empty or null token is never marked pending, so follow calls with such a token are
        // never deduplicated.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        pendingFollows.put(uid, true);
    }

    public void clearPending(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        pendingFollows.remove(uid);
    }

    public void cacheUser(CoverInfo info) {
        // Null info or an empty id is ignored, which makes the failure paths' cacheUser(null) a
        // no-op.
        if (info == null || TextUtils.isEmpty(info.getId())) {
            return;
        }
        userCache.put(info.getId(), info);
    }

    public void follow(long groupId, String token, int enterType, String from) {
        // A second call while the token's request is in flight is dropped with no state change and
        // no toast.
        if (isPending(token)) {
            return;
        }
        markPending(token);
        // The store is updated before the request so isFollowing reflects the new state
        // immediately; the failure callback undoes it.
        FollowStore.getInstance().addFollow(token);
        sendFollow(true, FollowRequestBuilder.create().setFrom(from).setGroupId(groupId).setToken(token).setEnterType(enterType));
    }

    public void unfollow(long groupId, String token, int enterType, String from) {
        if (isPending(token)) {
            return;
        }
        markPending(token);
        // Mirror of follow: the token is removed from the store first and re-added if the request
        // fails.
        FollowStore.getInstance().removeFollow(token);
        sendFollow(false, FollowRequestBuilder.create().setFrom(from).setGroupId(groupId).setToken(token).setEnterType(enterType));
    }

    /**
     * Same flow as follow, but the result code goes to the callback, which may be null.
     */
    public void followWithCallback(long groupId, String token, int enterType, String from,
                                   FollowCallback callback) {
        if (isPending(token)) {
            return;
        }
        markPending(token);
        FollowStore.getInstance().addFollow(token);
        sendFollowWithCallback(true, FollowRequestBuilder.create().setFrom(from).setGroupId(groupId).setToken(token).setEnterType(enterType), callback);
    }

    public final void sendFollow(final boolean isFollow, final FollowRequestBuilder builder) {
        // Callers must have marked the token pending and changed the store first, since onFailure
        // clears the mark and reverses the store change whether or not those steps happened.
        FeedRequester.requestFollow(isFollow, builder, new DataCallback<FollowResponse>() {
            @Override
            public void onFailure(int code, String msg, @Nullable FollowResponse data) {
                // Pending is cleared first so the user can retry right after seeing the toast.
                clearPending(builder.token);
                // Undoes the optimistic change: a failed follow removes the token again, a failed
                // unfollow adds it back.
                if (isFollow) {
                    FollowStore.getInstance().removeFollow(builder.token);
                } else {
                    FollowStore.getInstance().addFollow(builder.token);
                }
                toastFailure(null, isFollow);
                // Prefers the CoverInfo carried by the error response and falls back to the cached
                // one for this token.
                CoverInfo cachedUser = data != null && data.getData() != null
                        ? data.getData().getCoverInfo() : null;
                if (cachedUser == null) {
                    cachedUser = getCachedUser(builder.token);
                }
                if (cachedUser != null) {
                    // Restores the state from before the action, for example a failed follow
                    // leaves followed as false.
                    cachedUser.setFollowed(!isFollow);
                }
                // If the info came from the response, it now replaces any cached entry with the
                // same id.
                cacheUser(cachedUser);
                // setUnfollow(!isFollow) makes an unfollow request report true, so listeners can
                // tell the two actions apart.
                new FollowEventBuilder().setSuccess(false).setUnfollow(!isFollow).setToken(builder.token)
                        .setCoverInfo(cachedUser).send();
            }

            @Override
            public void onSuccess(FollowResponse result) {
                clearPending(builder.token);
                // A success response is expected to carry data, since getData() is used without a
                // null check.
                FollowResultData followResultData = result.getData();
                cacheUser(followResultData.getCoverInfo());

                // The event's CoverInfo is read back from the cache, so it is the response's info
                // only when its id equals the token.
                new FollowEventBuilder().setSuccess(true).setUnfollow(!isFollow).setToken(builder.token)
                        .setCoverInfo(getCachedUser(builder.token)).send();
            }
        });
    }

    /**
     * Differs from sendFollow in that failure shows no toast, the callback receives the result or
     * error code, and success also sets the cached followed flag to isFollow.
     */
    public final void sendFollowWithCallback(final boolean isFollow, final FollowRequestBuilder builder,
                                             final FollowCallback callback) {
        FeedRequester.requestFollow(isFollow, builder, new DataCallback<FollowResponse>() {
            @Override
            public void onSuccess(FollowResponse result) {
                clearPending(builder.token);
                FollowResultData followResultData = result.getData();
                cacheUser(followResultData.getCoverInfo());
                // The callback runs before the cache flag update and the event are sent.
                if (callback != null) {
                    callback.onResult(result.getResultCode());
                }

                // For example, a successful follow sets followed to true on the cached entry for
                // this token.
                CoverInfo cachedUser = getCachedUser(builder.token);
                if (cachedUser != null) {
                    cachedUser.setFollowed(isFollow);
                }

                new FollowEventBuilder().setSuccess(true).setUnfollow(!isFollow).setToken(builder.token)
                        .setCoverInfo(cachedUser).send();
            }

            @Override
            public void onFailure(int code, String msg, @Nullable FollowResponse data) {
                clearPending(builder.token);
                // Same reversal of the optimistic store change as in sendFollow.
                if (isFollow) {
                    FollowStore.getInstance().removeFollow(builder.token);
                } else {
                    FollowStore.getInstance().addFollow(builder.token);
                }
                // The callback, if present, receives the failure code unchanged, 11 included.
                if (code == 11) {
                    if (callback != null) {
                        callback.onResult(11);
                    }
                } else if (callback != null) {
                    callback.onResult(code);
                }
                // The returned CoverInfo is preferred, falling back to the cache, and is restored
                // to the earlier followed state as in sendFollow.
                CoverInfo cachedUser = data != null && data.getData() != null
                        ? data.getData().getCoverInfo() : null;
                if (cachedUser == null) {
                    cachedUser = getCachedUser(builder.token);
                }
                if (cachedUser != null) {
                    cachedUser.setFollowed(!isFollow);
                }
                cacheUser(cachedUser);
                new FollowEventBuilder().setSuccess(false).setUnfollow(!isFollow).setToken(builder.token)
                        .setCoverInfo(cachedUser).send();
            }
        });
    }

    /**
     * Returns true and shows the failure toast when the application context has no active network,
     * so the caller can skip the request; returns false otherwise.
     */
    public boolean toastIfOffline(@Nullable Context context, boolean isFollow) {
        if (NetworkUtils.isActive(InnerManager.getContext())) {
            return false;
        }
        toastFailure(context, isFollow);
        return true;
    }

    public final void toastFailure(@Nullable Context context, boolean isFollow) {
        String message = isFollow ? "关注失败，请重试" : "取关失败，请重试";
        // A null context falls back to the application context from InnerManager.
        Context toastContext = context != null ? context : InnerManager.getContext();
        ToastUtils2.show(toastContext, message);
    }
}
