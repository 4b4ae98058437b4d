/*
 * Hosts a live-card feed: a refreshable RecyclerView whose rows a FeedAdapter builds from FeedItem
 * and HeaderItem entries, fed by a LiveCardPresenter that reports back through onCardsLoaded. The
 * first load waits until the view exists and the fragment becomes visible, and pull, scroll-to-end
 * and retry all route back to the presenter. Visibility callbacks keep per-position show start
 * times, longest durations and group ids in three maps, which feed LiveCardLogger and are cleared
 * each time the fragment goes invisible. A status button over the list reports the no-network,
 * empty or loaded-count state and is hidden again 1.5 s later.
 */
package app.livecard.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.IDPLiveCardListener;
import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.host.core.bulivecard.LiveCardRecyclerView;
import com.bytedance.sdk.dp.host.core.view.DPLoadingView;
import com.bytedance.sdk.dp.host.core.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.host.core.view.news.DPNewsErrorView;
import com.bytedance.sdk.dp.host.core.view.news.DPNewsLoadMoreView;
import com.bytedance.sdk.dp.host.core.view.news.DPNewsRefreshView;
import com.bytedance.sdk.dp.host.core.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import app.base.BaseFragment;
import app.base.BasePresenter;
import app.core.ad.AdModel;
import app.core.ad.AdRequest;
import app.core.ad.WidgetCacheManager;
import app.core.adapter.FeedAdapter;
import app.core.bus.Event;
import app.core.bus.EventBus;
import app.core.bus.EventListener;
import app.core.decoration.DividerDecoration;
import app.core.event.LiveCardEvent;
import app.core.holder.ItemHolder;
import app.core.holder.ItemHolderFactory;
import app.core.livecard.HeaderHolder;
import app.core.livecard.LiveAdHolder;
import app.core.livecard.LiveItemHolder;
import app.core.model.FeedItem;
import app.core.settings.AppSettings;
import app.core.stats.TextLinkStats;
import app.core.utils.LruMap;
import app.core.utils.ToastUtils2;
import app.utils.UIUtils;
import app.utils.WeakHandler;
import app.view.dislike.DislikeDialogHelper;
import app.view.recycler.ItemVisibilityHelper;
import app.view.recycler.LoadMoreScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveCardFragment extends BaseFragment implements LiveCardView, WeakHandler.MessageListener {

    private DPWidgetLiveCardParams params;
    private RelativeLayout loadingLayout;
    private Button statusButton;
    private DPRefreshLayout refreshLayout;
    private LiveCardRecyclerView recyclerView;
    private DPNewsErrorView errorView;
    private DPLoadingView loadingView;
    private DPNewsRefreshView refreshView;
    private DPNewsLoadMoreView loadMoreView;
    private GradientDrawable buttonBackground;
    private FeedAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AdRequest adRequest;
    private TextLinkStats adTracker;
    /**
     * True between onVisible and onInvisible; gates the first load and decides which of the two
     * visible-row helpers may run.
     */
    private boolean resumed = false;
    /**
     * Set once the first refresh is issued so loadIfNeeded does not issue it again.
     */
    private boolean requested = false;
    /**
     * Set at the end of onViewCreated; loadIfNeeded touches views only after that.
     */
    private boolean viewCreated = false;
    private Map<Integer, Long> showStartTimes = new HashMap<>(); // key:position, value: current millisecond.
    private Map<Integer, Long> showDurations = new HashMap<>(); // key:position, value: max show duration.
    /**
     * Group id per adapter position, taken from the row view's FeedItem tag when the row first
     * shows, so it is still known when the show ends.
     */
    private Map<Integer, Long> itemIds = new HashMap<>();
    /**
     * Ad models keyed by ad holder, created with a size of 30 and handed to every LiveAdHolder.
     */
    private LruMap<LiveAdHolder, AdModel> adCache = new LruMap<>(30);
    private LiveCardLogger logger;
    /**
     * Bound to the main looper, so the delayed hide of the status layout runs on the UI thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * The presenter receives whatever params, logger and adRequest hold at this moment, which are
     * null if setParams, initLogger or initAdRequest have not run yet.
     */
    public LiveCardPresenter newPresenter() {
        LiveCardPresenter presenter = new LiveCardPresenter();
        presenter.init(params, logger);
        presenter.setAdRequest(adRequest);
        return presenter;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Starts a show timer for a position unless one is already running; a stored 0 counts as no
     * timer, which is how recordShowEnd marks a timer as used up.
     */
    private void recordShowStart(int position) {
        Long startShow = showStartTimes.get(position);
        if (startShow == null || startShow == 0) {
            startShow = System.currentTimeMillis();
            showStartTimes.put(position, startShow);
        }
        cacheItemId(position);
    }

    /**
     * Reads the group id only the first time; if the row is not laid out yet or its tag is not a
     * FeedItem, nothing is stored and the next show tries again.
     */
    private void cacheItemId(int position) {
        Long id = itemIds.get(position);
        if (id != null) {
            return;
        }
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.findViewByPosition(position);
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag instanceof FeedItem) {
            itemIds.put(position, ((FeedItem) tag).getGroupId());
        }
    }

    /**
     * Maps a missing or zero id to -1, which LiveCardLogger.logShow treats as invalid and skips.
     */
    private long getCachedItemId(int position) {
        Long id = itemIds.get(position);
        if (id == null || id == 0) {
            return -1;
        }
        return id;
    }

    /**
     * Creates a new logger on every call but the ad tracker only once; if building the tracker
     * throws, the error is only logged and adTracker stays null, which the scroll, show and hide
     * paths check for.
     */
    private void initLogger() {
        try {
            logger = new LiveCardLogger();
            if (adTracker == null) {
                adTracker = new TextLinkStats(rootView, "saas_live_square_sati", " live_ad_feed_card", null);
            }
        } catch (Throwable e) {
            LG.d("DPLiveCardFragment", "news log error: category");
        }
    }

    /**
     * Builds the ad request from params, falling back to empty strings and 0 when params is
     * missing. The express width is the screen width minus padding on both sides, converted to dp:
     * a 1080 px screen with padding 30 gives px2dp(1020).
     */
    private void initAdRequest() {
        String codeId = params == null ? "" : params.mLiveCardCodeId;
        int id = params == null ? 0 : params.hashCode();
        int padding = params == null ? 0 : params.mPadding;
        adRequest = AdRequest.obtain(params == null ? "" : params.mScene)
                .setCodeId(codeId).setExtra(null)
                .setWidgetHash(id)
                .setCategory("saas_live_square_sati")
                .setExpressWidth(UIUtils.px2dp(UIUtils.getScreenWidth(InnerManager.getContext()) - padding * 2))
                .setExpressHeight(0)
                .setAdType(2);
        // destroy later clears by params.hashCode(), the same value set as the widget hash here.
        WidgetCacheManager.getInstance().register(2, adRequest, params == null ? null : params.mAdListener);
    }

    /**
     * Ends the show timer for a position. With no running timer one is started now, so the
     * duration is 0 and nothing is logged. Only shows over 1000 ms are logged; then the max is
     * updated and the timer reset to 0, while shorter shows keep the timer so a later end measures
     * from the first start. Example: start 10000, end 12500 gives 2500, logged with max 2500
     * unless an earlier show was longer.
     */
    private void recordShowEnd(int position) {
        Long startShow = showStartTimes.get(position);
        if (startShow == null || startShow == 0) {
            startShow = System.currentTimeMillis();
            showStartTimes.put(position, startShow);
        }
        long cur = System.currentTimeMillis();
        long duration = cur - startShow;
        Long max = showDurations.get(position);
        if (max == null) {
            max = duration;
            showDurations.put(position, max);
        }
        if (duration > 1000) {
            max = Math.max(duration, max);
            showDurations.put(position, max);
            logger.logShow(getCachedItemId(position), duration, max, params == null ? "" : params.mScene);
            showStartTimes.put(position, 0L);
        }
    }

    /**
     * Starts timers for each currently visible row; onVisible calls it before setting resumed, so
     * the early return only skips a repeat call while already visible.
     */
    private void recordVisibleShows() {
        if (resumed) {
            return;
        }
        if (layoutManager == null) {
            return;
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisible; i <= lastVisible; i++) {
            recordShowStart(i);
        }
    }

    /**
     * Mirror of recordVisibleShows: ends timers for the visible rows, and runs only while resumed
     * because onInvisible calls it before clearing the flag and the maps.
     */
    private void stopRecordVisibleShows() {
        if (!resumed) {
            return;
        }
        if (layoutManager == null) {
            return;
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisible; i <= lastVisible; i++) {
            recordShowEnd(i);
        }
    }

    /**
     * Issues the first refresh only when the view exists, a presenter is present, nothing has been
     * requested and the fragment is visible. Offline, it shows the error view and returns with
     * requested still false, so a later visible pass tries again. Any other case after view
     * creation calls recyclerView.h() instead.
     */
    private void loadIfNeeded() {
        if (!viewCreated) {
            return;
        }
        if (presenter != null && !requested && resumed) {
            if (!NetworkUtils.isActive(getContext())) {
                errorView.setVisibility(View.VISIBLE);
                hideLoading();
                return;
            }
            errorView.setVisibility(View.GONE);
            ((LiveCardPresenter) presenter).refresh();
            requested = true;
            return;
        }
        recyclerView.h();
    }

    /**
     * The status layout may show only when params is absent or asks for the refresh animation;
     * otherwise it is kept hidden.
     */
    private void setLoadingVisible(boolean visible) {
        if (params == null || params.mShowRefreshAnim) {
            loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Presenter callback for refreshes and load-mores. On success the host listener is told, with
     * its exceptions swallowed, and a status is chosen: null items mean no network or empty
     * depending on connectivity, an empty list means empty, anything else shows the count. A
     * failure only shows the no-network state when offline.
     */
    @Override
    public void onCardsLoaded(boolean succeed, List cardItems) {
        if (succeed) {
            recyclerView.c(false);
            recyclerView.setInit(true);
            if (params != null) {
                IDPLiveCardListener listener = params.mListener;
                if (listener != null) {
                    try {
                        listener.onDPRefreshFinish();
                        LG.d("DPLiveCardFragment", "onDPRefreshFinish");
                    } catch (Throwable e) {
                        LG.e("DPLiveCardFragment", "error occurred: IDPNewsListener.onDPRefreshFinish()", e);
                    }
                }
            }
            if (cardItems == null) {
                if (!NetworkUtils.isActive(getContext())) {
                    showNoNetworkState();
                } else {
                    showEmptyState();
                }
            } else if (cardItems.isEmpty()) {
                showEmptyState();
            } else {
                showCards(cardItems);
            }
        } else {
            if (!NetworkUtils.isActive(getContext())) {
                showNoNetworkState();
            }
        }
        // Spinners, the status layout and the loading view are settled whatever the outcome,
        // before the early return for null or empty lists.
        stopRefreshing();
        scheduleLoadingHide();
        hideLoading();
        if (cardItems == null || cardItems.isEmpty()) {
            return;
        }
        // A success replaces the whole list; a failure that still carries items appends them to
        // what is shown.
        if (succeed) {
            // a fresh list starts with the header entry
            List allItems = new ArrayList();
            allItems.add(new HeaderItem());
            allItems.addAll(cardItems);
            adapter.setItems(allItems);
        } else {
            adapter.appendItems(cardItems);
        }
    }

    /**
     * Styles the status button with the error text, width and configured error colours, then shows
     * the layout; callers schedule its hide.
     */
    private void showNoNetworkState() {
        statusButton.setText(getResources().getString(R.string.L));
        statusButton.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.J), (int) getResources().getDimension(R.dimen.P)));
        statusButton.setTextColor(Color.parseColor(AppSettings.getInstance().getErrorTipTextColor()));
        buttonBackground.setColor(Color.parseColor(AppSettings.getInstance().getErrorTipBgColor()));
        setLoadingVisible(true);
    }

    /**
     * Drops this widget's ad cache entry, keyed by the same hash initAdRequest registered.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (params != null) {
            WidgetCacheManager.getInstance().clear(params.hashCode());
        }
    }

    /**
     * Each call posts its own runnable that hides the status layout 1500 ms later.
     */
    private void scheduleLoadingHide() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoadingVisible(false);
            }
        }, 1500);
    }

    /**
     * Same styling path as the no-network state but with the empty text, its own width and the
     * normal tip colours.
     */
    private void showEmptyState() {
        statusButton.setText(getResources().getString(R.string.U));
        statusButton.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.K), (int) getResources().getDimension(R.dimen.P)));
        statusButton.setTextColor(Color.parseColor(AppSettings.getInstance().getTipTextColor()));
        buttonBackground.setColor(Color.parseColor(AppSettings.getInstance().getTipBgColor()));
        setLoadingVisible(true);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    /**
     * Registers for bus events and creates the logger on every prepare. The ad request is built
     * only when the fragment is already visible or has no arguments; otherwise adRequest keeps its
     * current value.
     */
    @Override
    public void onPrepare(@Nullable Bundle savedInstanceState) {
        EventBus.getInstance().register(eventListener);
        initLogger();
        if (!resumed && getArguments() != null) {
            return;
        }
        initAdRequest();
    }

    /**
     * Forwards each LiveCardEvent to the presenter and ignores other events; unregistered in
     * onDetach.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof LiveCardEvent) {
                if (presenter != null) {
                    ((LiveCardPresenter) presenter).onEventReceived();
                }
            }
        }
    };

    @Override
    public Object getLayoutId() {
        return R.layout.N;
    }

    /**
     * Binds views and wires the list. Pull-to-refresh is attached only when params asks for the
     * refresh animation, while load-more is always attached; both go to the presenter.
     */
    @Override
    public void onViewCreated(View view) {
        loadingLayout = (RelativeLayout) findView(R.id.D4);
        statusButton = (Button) findView(R.id.E4);
        refreshLayout = (DPRefreshLayout) findView(R.id.B4);
        recyclerView = (LiveCardRecyclerView) findView(R.id.C4);
        errorView = (DPNewsErrorView) findView(R.id.F4);
        loadingView = (DPLoadingView) findView(R.id.H4);
        // The button background must be a GradientDrawable or this cast throws; the state methods
        // recolour it in place.
        buttonBackground = (GradientDrawable) statusButton.getBackground();
        if (params != null && params.mShowRefreshAnim) {
            refreshLayout.setOnRefreshListener(new DPRefreshLayout.j_2() {
                @Override
                public void a() {
                    ((LiveCardPresenter) presenter).refresh();
                }
            });
            refreshView = new DPNewsRefreshView(getContext());
            refreshLayout.setRefreshView(refreshView);
        }
        loadMoreView = (DPNewsLoadMoreView) LayoutInflater.from(getContext()).inflate(R.layout.X0, refreshLayout, false);
        refreshLayout.setLoadView(loadMoreView);
        refreshLayout.setOnLoadListener(new DPRefreshLayout.i_2() {
            @Override
            public void a() {
                ((LiveCardPresenter) presenter).loadMore();
            }
        });
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration divider = new DividerDecoration(1);
        divider.setDividerSize(UIUtils.dp2px(3.0F));
        divider.setColor(getResources().getColor(R.color.r));
        recyclerView.addItemDecoration(divider);
        // Live feed items are checked before ads, HeaderItem gets a HeaderHolder, and anything
        // else, including a feed item that is neither live nor ad, gets null.
        adapter = new FeedAdapter(new ItemHolderFactory() {
            @Nullable
            @Override
            public ItemHolder create(@Nullable Object item) {
                if (item instanceof FeedItem) {
                    FeedItem feedItem = (FeedItem) item;
                    if (feedItem.isLive()) {
                        return new LiveItemHolder(feedItem, recyclerView);
                    }
                    if (feedItem.isAd()) {
                        return new LiveAdHolder(feedItem, params, adRequest, adCache, dislikeListener);
                    }
                } else if (item instanceof HeaderItem) {
                    return new HeaderHolder((HeaderItem) item);
                }
                return null;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(10);
        // Appearing rows start a show timer; disappearing rows end it and may log the show.
        new ItemVisibilityHelper().attach(recyclerView, new ItemVisibilityHelper.OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChanged(boolean visible, int i) {
                if (visible) {
                    recordShowStart(i);
                } else {
                    recordShowEnd(i);
                }
            }
        });
        // Near the end of the list more cards are requested with a preload count of 3; scrolling
        // feeds the ad tracker, and reaching the top is reported to the host listener with a null
        // argument.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                ((LiveCardPresenter) presenter).loadMore();
            }

            @Override
            public void onScrolling() {
                super.onScrolling();
                if (adTracker != null) {
                    adTracker.onScroll(params == null ? "" : params.mScene);
                }
            }

            @Override
            public void onScrollTop() {
                super.onScrollTop();
                if (params != null && params.mListener != null) {
                    params.mListener.onDPLiveCardScrollTop(null);
                }
            }

            @Override
            public int getPreloadCount() {
                return 3;
            }

        });
        // Retry refreshes only when online and a presenter exists; offline it shows the no-network
        // status for 1.5 s instead.
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isActive(getContext())) {
                    if (presenter != null) {
                        ((LiveCardPresenter) presenter).refresh();
                        errorView.setVisibility(View.GONE);
                    }
                } else {
                    showNoNetworkState();
                    scheduleLoadingHide();
                }
            }
        });
        // Set last so loadIfNeeded sees fully bound views.
        viewCreated = true;
    }

    /**
     * Without an anchor view the item is removed at once; with one, a dialog is shown and the item
     * is removed, with a toast, only when its callback fires.
     */
    private DislikeListener dislikeListener = new DislikeListener() {
        @Override
        public void onDislike(View anchorView, ItemHolder viewHolder, FeedItem item) {
            if (anchorView == null) {
                adapter.removeItem(item);
            } else {
                DislikeDialogHelper.getInstance().show(getHostActivity(), anchorView, new DPDislikeRelativeLayout.a_2() {

                    @Override
                    public void call() {
                        adapter.removeItem(item);
                        ToastUtils2.show(getHostActivity(), InnerManager.getContext().getResources().getString(R.string.s));
                    }
                });
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the register done in onPrepare.
        EventBus.getInstance().unregister(eventListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        recyclerView.c(true);
    }

    /**
     * Ignored while the host activity is missing or finishing.
     */
    @Override
    public void refresh() {
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            ((LiveCardPresenter) presenter).refresh();
        }
    }

    /**
     * Order matters: timers start while resumed is still false, then the flag lets loadIfNeeded
     * issue the first request.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        recordVisibleShows();
        resumed = true;
        loadIfNeeded();
        if (adTracker != null) {
            adTracker.onShow(params == null ? "" : params.mScene);
        }
    }

    @Override
    public void scrollToTop() {
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Ends timers while resumed is still true, then clears all per-position state so ids and
     * timers are rebuilt on the next visible pass.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        stopRecordVisibleShows();
        itemIds.clear();
        showStartTimes.clear();
        showDurations.clear();
        resumed = false;
        if (recyclerView != null) {
            recyclerView.c(true);
        }
        if (adTracker != null) {
            adTracker.onHide();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Read by presenter creation, ad request setup and view wiring; each of them handles a null
     * params.
     */
    public void setParams(@NonNull DPWidgetLiveCardParams params) {
        this.params = params;
    }

    /**
     * Formats the number of loaded cards into the status text and shows the layout with the normal
     * tip colours; a null list falls back to the no-network state.
     */
    private void showCards(List cardItems) {
        if (cardItems == null) {
            showNoNetworkState();
            return;
        }
        if (cardItems.isEmpty()) {
            showEmptyState();
        }
        statusButton.setText(String.format(getResources().getString(R.string.X), cardItems.size()));
        statusButton.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.S), (int) getResources().getDimension(R.dimen.P)));
        statusButton.setTextColor(Color.parseColor(AppSettings.getInstance().getTipTextColor()));
        buttonBackground.setColor(Color.parseColor(AppSettings.getInstance().getTipBgColor()));
        setLoadingVisible(true);
    }

}
