// Stand-in for the content SDK's draw (short-video feed) widget: the SDK and its videos can't be had. A vertical
// pager shows one plain page per video, loads ten more near the end, and a pull at the top refreshes the feed;
// it fires the listener's request, page-change, refresh and pause/continue callbacks as the SDK does.
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Items live in the fragment, not the view, so a recreated view keeps the feed and loads only when
 * it is empty. Selecting a page within two of the end loads ten more; with 10 items, page 8
 * appends ids 11 to 20. The loading flag drops any request made before the posted answer runs. A
 * refresh clears the list, returns to page 0 and fires onDPRefreshFinish, but ids keep rising.
 * OnDPRequestStart always gets null, and pause and resume report the current item only while a
 * view exists.
 */
public class DrawWidgetFragment extends Fragment implements IDPWidget {
    private static final int PAGE_SIZE = 10;

    private final List<Map<String, Object>> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DPWidgetDrawParams params;
    private ViewPager2 pager;
    private SwipeRefreshLayout refreshLayout;
    private boolean loading;
    private long nextId;

    public DrawWidgetFragment() {}

    DrawWidgetFragment(DPWidgetDrawParams params) {
        this.params = params;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void pause() {
        Map<String, Object> item = currentItem();
        if (listener() != null && item != null) listener().onDPVideoPause(item);
    }

    @Override
    public void resume() {
        Map<String, Object> item = currentItem();
        if (listener() != null && item != null) listener().onDPVideoContinue(item);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager2(inflater.getContext());
        pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        pager.setAdapter(new PageAdapter());
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (listener() != null) listener().onDPPageChange(position);
                if (position >= items.size() - 2) load(false);
            }
        });
        refreshLayout = new SwipeRefreshLayout(inflater.getContext());
        refreshLayout.addView(pager);
        refreshLayout.setOnRefreshListener(() -> load(true));
        if (items.isEmpty()) load(false);
        return refreshLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pager = null;
        refreshLayout = null;
    }

    private IDPDrawListener listener() {
        return params == null ? null : params.mListener;
    }

    private Map<String, Object> currentItem() {
        if (pager == null || pager.getCurrentItem() >= items.size()) return null;
        return items.get(pager.getCurrentItem());
    }

    /** Asks for the next page of videos (or a fresh first page) and answers on the next looper turn. */
    private void load(boolean refresh) {
        if (loading) return;
        loading = true;
        if (listener() != null) listener().onDPRequestStart(null);
        handler.post(() -> {
            loading = false;
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = 0; i < PAGE_SIZE; i++) {
                Map<String, Object> item = new HashMap<>();
                item.put("group_id", ++nextId);
                item.put("title", "Video " + nextId);
                page.add(item);
            }
            if (refresh) items.clear();
            items.addAll(page);
            if (pager != null) {
                pager.getAdapter().notifyDataSetChanged();
                if (refresh) pager.setCurrentItem(0, false);
            }
            if (refreshLayout != null) refreshLayout.setRefreshing(false);
            if (listener() != null) {
                listener().onDPRequestSuccess(page);
                if (refresh) listener().onDPRefreshFinish();
            }
        });
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView page = new TextView(parent.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            page.setGravity(Gravity.CENTER);
            page.setTextColor(Color.WHITE);
            page.setTextSize(24);
            return new RecyclerView.ViewHolder(page) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView page = (TextView) holder.itemView;
            page.setText(String.valueOf(items.get(position).get("title")));
            page.setBackgroundColor(position % 2 == 0 ? 0xFF263238 : 0xFF37474F);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
