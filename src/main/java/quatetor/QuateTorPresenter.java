/*
 * Fetches text chain items for a widget and relays the outcome to three parties: the widget
 * through onItemsLoaded, the caller's factory callback, and the params' listener through
 * reportSuccessStatic or reportFailureStatic. setWidget and setParams must be called before fetch,
 * since the request and the callbacks use both. The requesting flag allows one request at a time;
 * later calls are dropped until a callback clears it. Listener payloads hold one map per raw
 * response item, while the widget only receives items that pass filterItems.
 */
package quatetor;

import androidx.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.utils.LG;

import video.sdk.host.core.data.api.FeedRequester;
import video.sdk.host.core.data.model.FeedItem;
import video.sdk.host.core.data.net.DataCallback;
import video.sdk.host.core.data.net.ErrorMessages;
import video.sdk.host.core.data.request.ChainRequestBuilder;
import video.sdk.host.core.data.response.FeedResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuateTorPresenter {

    public final String tag = "open_sv_daoliu_card";

    /**
     * Guards fetch; set when a request starts and cleared on every callback path.
     */
    public boolean requesting;
    public QuateTorWidget widget;
    public DPWidgetTextChainParams params;

    public QuateTorPresenter() {
        this.requesting = false;
    }

    public void setParams(DPWidgetTextChainParams params) {
        this.params = params;
    }

    public void load(IDPWidgetFactory.Callback callback) {
        fetch(true, callback);
    }

    public void setWidget(QuateTorWidget widget) {
        this.widget = widget;
    }

    public final void fetch(boolean refresh, @Nullable IDPWidgetFactory.Callback callback) {
        if (requesting) {
            return;
        }
        requesting = true;
        // A call dropped by the guard above produces no start event for the listener.
        if (params != null && params.mListener != null) {
            params.mListener.onDPRequestStart(null);
            LG.d("TextLinkPresenter", "onDPRequestStart");
        }
        // Category is the fixed tag and the component is fixed; scene and article level come from
        // params.
        ChainRequestBuilder builder = ChainRequestBuilder.create()
                .setCategory(tag)
                .setComponent("video_text_chain")
                .setScene(params.mScene)
                .setArticleLevel(params.mArticleLevel.getLevel());

        FeedRequester.getInstance().request(new DataCallback<FeedResponse>() {
            @Override
            public void onSuccess(FeedResponse response) {
                List<FeedItem> items = filterItems(response.getItems());
                LG.d("TextLinkPresenter", "text chain response: " + items.size());
                // When no item passes the filter the callback gets code -3, the widget keeps its
                // previous items, and this path returns before the listener is told anything.
                if (items.size() == 0) {
                    requesting = false;
                    if (callback != null) {
                        callback.onError(-3, ErrorMessages.getMessage(-3));
                    }
                    return;
                }
                // Cleared before the widget and callback run, so a refresh started from inside
                // them is not dropped.
                requesting = false;
                widget.onItemsLoaded(items);
                if (callback != null) {
                    callback.onSuccess(widget);
                }
                // The listener is notified last, after the widget and the callback.
                reportSuccessStatic(response);
            }

            @Override
            public void onError(int code, String msg, @Nullable FeedResponse response) {
                LG.d("TextLinkPresenter", "text chain error: " + code + ", " + msg);
                requesting = false;
                if (callback != null) {
                    callback.onError(code, msg);
                }
                reportFailureStatic(code, msg, response);
            }
        }, builder,  null);
    }

    // Keeps only the items the feed item itself accepts for the text chain.
    public final List<FeedItem> filterItems(List<FeedItem> items) {
        // Returns a new list and leaves the input unchanged; an empty input yields an empty list,
        // which fetch turns into error -3.
        List<FeedItem> list = new ArrayList<>();
        for (FeedItem item : items) {
            if (item.isValid()) {
                list.add(item);
            }
        }
        return list;
    }

    public final void reportSuccessStatic(FeedResponse response) {
        if (params != null && params.mListener != null) {
            // A missing response or an empty item list reaches the listener as failure -3 with no
            // map.
            if (response == null) {
                params.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
                LG.d("TextLinkPresenter",
                        "onDPRequestFail: code = " + -3 + ", msg = " + ErrorMessages.getMessage(-3));
                return;
            }
            List<FeedItem> items = response.getItems();
            if (items == null || items.isEmpty()) {
                params.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
                LG.d("TextLinkPresenter",
                        "onDPRequestFail: code = " + -3 + ", msg = " + ErrorMessages.getMessage(-3));
                return;
            }
            // Maps are built from the unfiltered response items, so the listener may see items the
            // widget dropped; author_name is left out when an item has no author.
            List<Map<String, Object>> list = new ArrayList<>();
            for (FeedItem item : items) {
                Map<String, Object> map = new HashMap<>();
                map.put("req_id", response.getRequestId());
                map.put("group_id", item.getGroupId());
                map.put("title", item.getTitle());
                map.put("video_duration", item.getVideoDuration());
                map.put("video_size", item.getVideoSize());
                map.put("category", item.getCategory());
                if (item.getAuthor() != null) {
                    map.put("author_name", item.getAuthor().getName());
                }
                map.put("content_type", item.getContentType());
                map.put("is_stick", item.isStick());
                map.put("cover_list", item.getCoverList());
                list.add(map);
            }
            params.mListener.onDPRequestSuccess(list);
            // Each map is logged by index after the listener has received the whole list.
            for (int i = 0; i < list.size(); i++) {
                LG.d("TextLinkPresenter", "onDPRequestSuccess i = " + i + ", map = " + list.get(i).toString());
            }
        }
    }

    public final void reportFailureStatic(int code, String msg, FeedResponse response) {
        if (params != null && params.mListener != null) {
            // Without a response the listener gets a null map; otherwise the map carries only the
            // request id.
            if (response == null) {
                params.mListener.onDPRequestFail(code, msg, null);
                LG.d("TextLinkPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("req_id", response.getRequestId());
                params.mListener.onDPRequestFail(code, msg, map);
                LG.d("TextLinkPresenter",
                        "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + map.toString());
            }
        }
    }

}
