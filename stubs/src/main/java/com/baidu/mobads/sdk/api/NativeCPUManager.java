// Stand-in for the Baidu mobads SDK's content feed (NativeCPUManager): the SDK and its news service can't be had.
// loadAd answers on the main looper, as the SDK does: onAdError for a request it can't serve (no appsid, no request
// parameters, page below 1), else onAdLoaded with that page of the channel's items; past the channel's last page the
// list is empty. Items are placeholders naming their channel, page and place. Only the members that this app calls.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativeCPUManager {
    /** Items in one page. */
    public static int pageSize = 10;
    /** Pages each channel holds; later pages come back empty. */
    public static int pagesPerChannel = 5;

    private final String appsid;
    private final CPUAdListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CPUAdRequest request;

    public NativeCPUManager(Context context, String appsid, CPUAdListener listener) {
        this.appsid = appsid;
        this.listener = listener;
    }

    public void setRequestParameter(CPUAdRequest request) {
        this.request = request;
    }

    public void loadAd(final int page, final int channelId, boolean isShowAd) {
        mainHandler.post(() -> {
            if (appsid == null || appsid.isEmpty()) {
                listener.onAdError("appsid is empty", 1);
            } else if (request == null) {
                listener.onAdError("request parameters are not set", 2);
            } else if (page < 1) {
                listener.onAdError("page " + page + " is out of range", 3);
            } else {
                List<IBasicCPUData> items = new ArrayList<>();
                if (page <= pagesPerChannel) {
                    for (int i = 1; i <= pageSize; i++) {
                        items.add(new Item("频道" + channelId + " 第" + page + "页 第" + i + "条资讯", "资讯" + channelId));
                    }
                }
                listener.onAdLoaded(items);
            }
        });
    }

    public interface CPUAdListener {
        void onAdLoaded(List<IBasicCPUData> list);

        void onAdError(String message, int code);

        void onExitLp();

        void onLpCustomEventCallBack(HashMap<String, Object> data, DataPostBackListener callBack);

        void onDisLikeAdClick(int position, String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    public interface DataPostBackListener {
    }

    private static final class Item implements IBasicCPUData {
        private final String title;
        private final String author;
        private IBasicCPUData.EventListener eventListener;

        Item(String title, String author) {
            this.title = title;
            this.author = author;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getAuthor() {
            return author;
        }

        @Override
        public void registerViewForInteraction(View view, IBasicCPUData.EventListener listener) {
            eventListener = listener;
        }

        @Override
        public void onImpression(View view) {
            if (eventListener != null) eventListener.onImpression(this);
        }

        @Override
        public void handleClick(View view) {
            if (eventListener != null) eventListener.onClick(this);
        }
    }
}
