// Stand-in for the Baidu mobads SDK's content item (IBasicCPUData): the SDK can't be had. An item has a title and a
// source; the row that shows it registers a listener, which hears of the item's impressions and clicks. Only the
// members that this app calls.
package com.baidu.mobads.sdk.api;

import android.view.View;

public interface IBasicCPUData {
    String getTitle();

    String getAuthor();

    void onImpression(View view);

    void handleClick(View view);

    void registerViewForInteraction(View view, EventListener listener);

    interface EventListener {
        void onImpression(IBasicCPUData data);

        void onClick(IBasicCPUData data);
    }
}
