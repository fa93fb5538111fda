/*
 * Hosts a pull-to-refresh list of template items and drives its loading: first-page loads (from
 * cache or network) and next-page loads go through the repository, and each result flows into the
 * adapter, the data callbacks, the state handler and the state listener. One loading flag is
 * shared by both kinds of load, so only one request runs at a time, and hasMore stops paging until
 * a first-page load or reset sets it again. Scrolling near the end calls loadMore. Page lifecycle,
 * visibility and scroll state go to the registered listeners and to the attached item views that
 * implement the matching interfaces. setAdapter must come before loading, since results land in
 * the adapter; build fills in the default state handler.
 */
package com.bravadex.android.template.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.source.TemplateCallbacks;
import com.bravadex.android.template.source.TemplateRepository;
import com.bravadex.android.template.source.TemplateResource;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import com.norveza.platform.widgets.pulltorefresh.PullToRefreshBase;
import com.norveza.platform.widgets.pulltorefresh.PullToRefreshRecyclerView;
import com.norveza.platform.widgets.recycler.SQRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A pull-to-refresh list of templates. It loads its items from a {@link TemplateRepository}
 * (first page, refresh on pull down, next page on pull up or when the list nears its end) and
 * shows them through a {@link TemplateAdapter}; it passes page lifecycle and scrolling on to
 * the template views that listen for them.
 */
public class TemplateContainer extends FrameLayout {

    /**
     * The pull-to-refresh wrapper added as this container's only permanent child; its refreshable
     * view is the list below.
     */
    private final PullToRefreshRecyclerView refreshView;
    private final SQRecyclerView listView;
    private TemplateAdapter<?> adapter;
    /**
     * Made anew by every setAdapter call, bound to that adapter and this container.
     */
    private TemplateDataHandler dataHandler;
    private TemplateRepository repository;
    private stateview.StateView stateView;
    private TemplateViewConfig templateViewConfig;
    private BizToolsOptions bizToolsOptions;
    private String containerTheme = "";
    private int containerStyle;

    private final List<TemplateDataCallback> dataCallbacks = new ArrayList<>();
    private final List<TemplateLifecycleListener> lifecycleListeners = new ArrayList<>();
    private q8.StateHandler stateHandler;
    private listeners.TemplateStateListener templateStateListener;
    private q8.LoadMoreListener loadMoreListener;
    private template.TemplateRenderCallback renderCallback;
    private callback.TemplateInitListener initListener;
    /**
     * Uptime in ms when the latest first-page load started; the init listener's t1 is measured
     * from it.
     */
    private long loadStartTime;

    private boolean loadMoreEnabled;
    /**
     * True from the start of a first-page or next-page load until its callback runs. While set,
     * load and loadMore return at once, so a pull-down during paging only completes the pull.
     */
    private boolean loading;
    /**
     * Cleared when a next page comes back empty; set again by every first-page load and by reset.
     */
    private boolean hasMore = true;
    private boolean refreshToTop = true;
    private boolean detachFooterOnRefreshData;
    private boolean resumed;
    /**
     * With 20 items and a threshold of 3, a downward scroll whose last visible position is 16 or
     * more (20 - 1 - 3) starts the next page.
     */
    private int loadMoreThreshold = 3;
    private int loadMoreMode;
    private int refreshMode;

    /**
     * @param nested whether the list scrolls nested inside a scrolling parent
     */
    public TemplateContainer(Context context, boolean nested) {
        super(context);
        refreshView = new PullToRefreshRecyclerView(context);
        // The refreshable view is cast to SQRecyclerView, which the position queries used further
        // down rely on.
        listView = (SQRecyclerView) refreshView.getRefreshableView();
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setNestedScrollingEnabled(nested);
        refreshView.setPullRefreshEnabled(true);
        // Pull-up loading starts off; enableLoadMore turns on loading on scroll instead.
        refreshView.setPullLoadEnabled(false);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadMore();
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only attached children that implement TemplateScrollListener hear this. Idle
                // means stopped and dragging means started; settling tells nobody.
                for (TemplateScrollListener listener : visibleViews(TemplateScrollListener.class)) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        listener.onScrollStopped();
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        listener.onScrollStarted();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Rects are sent on every scroll callback, before the load-more check.
                notifyRenderedRects();
                // dy > 0 limits this to scrolling toward the end. loadMore ignores the call while
                // a load runs or when no page is left, so repeated scroll events during a load do
                // nothing.
                if (loadMoreEnabled && dy > 0 && adapter != null
                        && listView.getLastVisiblePosition() >= adapter.getItemCount() - 1 - loadMoreThreshold) {
                    loadMore();
                }
            }
        });
        addView(refreshView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ---- wiring ----

    public void setAdapter(TemplateAdapter<?> adapter) {
        this.adapter = adapter;
        // Each adapter gets its own data handler; a handler fetched earlier stays bound to the
        // previous adapter.
        this.dataHandler = new TemplateDataHandler(adapter, this);
        listView.setAdapter(adapter);
    }

    public TemplateAdapter getAdapter() {
        return adapter;
    }

    public TemplateDataHandler getDataHandler() {
        return dataHandler;
    }

    public void setRepository(TemplateRepository repository) {
        this.repository = repository;
    }

    public TemplateRepository getRepository() {
        return repository;
    }

    public void setStateView(stateview.StateView stateView) {
        this.stateView = stateView;
    }

    /** The page's state views and its pull-to-refresh and load-more rows. */
    public void setDecorateView(template.TemplateDecorateView decorateView) {
        if (decorateView == null) {
            return;
        }
        // The decorate view serves as the state view and also supplies the header and footer
        // loading rows of the refresh view.
        setStateView(decorateView);
        setHeaderLayout(decorateView.createHeaderLoadingLayout(getContext()));
        setFooterLayout(decorateView.createFooterLoadingLayout(getContext()));
    }

    /** Uses the plain state views that StateView makes by default (spinner, message, retry). */
    public void enableStateView() {
        setStateView(new stateview.StateView() {
        });
    }

    public PullToRefreshRecyclerView getRefreshView() {
        return refreshView;
    }

    /** The items shown, in order. */
    public <T> List<T> getData() {
        // Before setAdapter this is an empty immutable list, so callers can read it but not add to
        // it.
        return adapter != null ? adapter.getDataList() : Collections.emptyList();
    }

    public LoadingLayout getFooterLayout() {
        return refreshView.getFooterLoadingLayout();
    }

    public void setFooterLayout(LoadingLayout footerLayout) {
        refreshView.setFooterLoadingLayout(footerLayout);
    }

    public void setHeaderLayout(LoadingLayout headerLayout) {
        refreshView.setHeaderLoadingLayout(headerLayout);
    }

    public void setTemplateViewConfig(TemplateViewConfig templateViewConfig) {
        this.templateViewConfig = templateViewConfig;
    }

    public TemplateViewConfig getTemplateViewConfig() {
        return templateViewConfig;
    }

    public void setBizToolsOptions(BizToolsOptions bizToolsOptions) {
        this.bizToolsOptions = bizToolsOptions;
    }

    /**
     * The container's layout style: 1 lays the cards out edge to edge (no left and right
     * margins), 0 (the default) with the usual side margins.
     */
    public int getContainerStyle() {
        return containerStyle;
    }

    public void setContainerStyle(int containerStyle) {
        this.containerStyle = containerStyle;
    }

    /** The theme name the templates style themselves by; "" for the default theme. */
    public String getContainerTheme() {
        return containerTheme;
    }

    public void setContainerTheme(String containerTheme) {
        // Null becomes "", so the theme is never null.
        this.containerTheme = containerTheme != null ? containerTheme : "";
    }

    public void setStateHandler(q8.StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public void setTemplateStateListener(listeners.TemplateStateListener listener) {
        this.templateStateListener = listener;
    }

    public void setLoadMoreListener(q8.LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Hears the rects of the list's shown items (after each data change and scroll). */
    public void setTemplateRenderCallback(template.TemplateRenderCallback callback) {
        this.renderCallback = callback;
    }

    /**
     * Told once, when the first page has been shown: t1 = ms from the start of the load to its
     * result, t2 = ms from the result to the list's first layout with it.
     */
    public void setTemplateInitListener(callback.TemplateInitListener listener) {
        this.initListener = listener;
    }

    /**
     * Finishes the set-up once the page has given its state view: unless the page handles the
     * load states itself (setStateHandler), the container shows the state view's loading, empty
     * and error views over its list. Running it again changes nothing.
     */
    public void build() {
        // A handler given through setStateHandler is kept; build only adds the default when none
        // is set.
        if (stateHandler == null) {
            stateHandler = new StateViewHandler();
        }
    }

    /** Shows the current state view's views over the list (error view retries). */
    private final class StateViewHandler implements q8.StateHandler {
        /**
         * The state view currently added over the list, or null; each show replaces it.
         */
        private android.view.View shown;

        private void show(android.view.View view) {
            // Removing the previous view first keeps at most one state view added over the list.
            if (shown != null) {
                removeView(shown);
            }
            shown = view;
            if (view != null) {
                addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        @Override
        public void showLoadingView() {
            // The loading view appears only on an empty list; with items already shown (a pull
            // refresh) any state view is removed, so the list stays visible under the pull header.
            show(stateView == null || getData().size() > 0 ? null : stateView.createLoadingView(getContext()));
        }

        @Override
        public void showEmptyView() {
            show(stateView == null ? null : stateView.createEmptyView(getContext()));
        }

        @Override
        public void showErrorView() {
            // Same rule for errors: a failed refresh over shown items leaves them visible; on an
            // empty list the error view's retry calls reload.
            show(stateView == null || getData().size() > 0 ? null
                    : stateView.createErrorView(getContext(), TemplateContainer.this::reload));
        }

        @Override
        public void showContent() {
            show(null);
        }
    }

    public void addDataCallback(TemplateDataCallback callback) {
        // Null and duplicates are ignored, so a callback hears each event once.
        if (callback != null && !dataCallbacks.contains(callback)) {
            dataCallbacks.add(callback);
        }
    }

    public void addLifecycleListener(TemplateLifecycleListener listener) {
        if (listener != null && !lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        listView.addOnScrollListener(listener);
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    // ---- options ----

    public void enableLoadMore() {
        loadMoreEnabled = true;
        // The flag gates the container's own scroll check; the refresh view is told to load on
        // scroll as well.
        refreshView.setScrollLoadEnabled(true);
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
        refreshView.setScrollLoadEnabled(false);
    }

    public void enablePullRefresh() {
        refreshView.setPullRefreshEnabled(true);
    }

    public void enableRefresh() {
        enablePullRefresh();
    }

    public void disablePullRefresh() {
        refreshView.setPullRefreshEnabled(false);
    }

    public void setLoadMoreMode(int mode) {
        this.loadMoreMode = mode;
        // Any nonzero mode turns load-more on; mode 0 leaves the current setting as it is.
        if (mode != 0) {
            enableLoadMore();
        }
    }

    public void setRefreshMode(int mode) {
        this.refreshMode = mode;
        // Mode 0 turns pull refresh off, any other value turns it on.
        refreshView.setPullRefreshEnabled(mode != 0);
    }

    /** How many items before the end of the list the next page starts loading. */
    public void setLoadMoreThreshold(int threshold) {
        // Negative values become 0, which starts the next page only once the last item is visible.
        this.loadMoreThreshold = Math.max(0, threshold);
    }

    public void setPreloadCount(int count) {
        setLoadMoreThreshold(count);
        // The same count goes to the container's scroll check and to the refresh view.
        refreshView.setPreloadCount(count);
    }

    /** Whether a refresh scrolls the list back to its top. */
    public void setRefreshToTop(boolean refreshToTop) {
        this.refreshToTop = refreshToTop;
    }

    /** Whether the load-more footer is removed while a refresh replaces the items. */
    public void setDetachFooterOnRefreshData(boolean detach) {
        this.detachFooterOnRefreshData = detach;
    }

    // ---- loading ----

    /** Loads the first page, cache first. */
    public void loadData() {
        load(false);
    }

    public void load() {
        loadData();
    }

    public void loadFirstPage() {
        loadData();
    }

    public void startLoad() {
        loadData();
    }

    public void startLoading() {
        loadData();
    }

    public void start() {
        loadData();
    }

    /** Loads the first page again from the network. */
    public void reload() {
        load(true);
    }

    public void refreshData() {
        reload();
    }

    /** Shows a first page loaded outside the container (a template's own retry) as a first-page load would. */
    public void refreshData(List<?> data, boolean fromCache) {
        // Goes straight to the result handling, so no loading flag, start callbacks or loading
        // view are involved.
        onFirstPageLoaded(TemplateResource.success(data, fromCache));
    }

    public void retry() {
        reload();
    }

    public void retryLoad() {
        reload();
    }

    /**
     * Reloads from the network; with {@code scrollToTop} the list first returns to its top.
     * {@code delayMs} is how long to wait before loading.
     */
    public void refresh(boolean scrollToTop, int delayMs) {
        autoRefresh(scrollToTop, delayMs);
    }

    public void autoRefresh(boolean scrollToTop, long delayMs) {
        if (scrollToTop) {
            scrollToTop();
        }
        if (delayMs > 0) {
            // The scroll to top happens at once; with a delay, only the reload waits on this
            // view's message queue.
            postDelayed(this::reload, delayMs);
        } else {
            reload();
        }
    }

    /** Removes all items. */
    public void clearData() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    public void reset() {
        clearData();
        // Clearing also allows paging again, as a first-page load would.
        hasMore = true;
        refreshView.setHasMoreData(true);
    }

    public void showEmptyView() {
        clearData();
    }

    private void load(boolean fromNetwork) {
        // With no repository, or while another load runs, the call only completes the pull so the
        // pull header doesn't stay shown.
        if (repository == null || loading) {
            refreshView.onPullRefreshComplete();
            return;
        }
        loading = true;
        // A first-page load restarts paging, so hasMore is set before the request.
        hasMore = true;
        refreshView.setHasMoreData(true);
        loadStartTime = android.os.SystemClock.uptimeMillis();
        // Data callbacks hear the start before the state handler shows loading.
        for (TemplateDataCallback callback : dataCallbacks) {
            callback.onRequestStart();
        }
        if (stateHandler != null) {
            stateHandler.showLoadingView();
        }
        // The repository's callback routes the result through onFirstPageLoaded, the same path
        // refreshData uses.
        repository.loadData(fromNetwork, new TemplateCallbacks.LoadCallback() {
            @Override
            public void onLoaded(TemplateResource resource) {
                onFirstPageLoaded(resource);
            }
        });
    }

    private void onFirstPageLoaded(TemplateResource resource) {
        // The flag is cleared first, so a listener that starts another load from its callback
        // isn't turned away.
        loading = false;
        refreshView.onPullRefreshComplete();
        // A null resource counts as ERROR.
        TemplateResource.State state = resource == null ? TemplateResource.State.ERROR : resource.getState();
        if (templateStateListener != null) {
            // The state listener hears onTemplateLoaded first and onTemplateStateChanged last,
            // through showState.
            templateStateListener.onTemplateLoaded(state, resource);
        }
        if (resource == null) {
            // A null resource reports code -1 with "no result", then goes to the error state.
            notifyFailure(-1, "no result");
            showState(state, null);
            return;
        }
        if (state == TemplateResource.State.SUCCESS || state == TemplateResource.State.EMPTY) {
            // Only SUCCESS or EMPTY ends the init wait; errors leave the init listener for a later
            // load.
            notifyInitFinished();
            List<TemplateContainerData> items = resource.getData();
            if (adapter != null) {
                if (detachFooterOnRefreshData) {
                    // When set, the footer is removed before the items are replaced.
                    refreshView.removeFooterLayout();
                }
                // Replaces every item; the adapter treats a null list as no items.
                adapter.setData(items);
            }
            if (refreshToTop) {
                // Scrolls back even when the new page is shorter than the old one, so the list
                // doesn't sit past its end.
                listView.scrollToPosition(0);
            }
            // Posted to the list's message queue, so the page-ready notice runs after this call
            // returns rather than in the middle of the data change.
            listView.post(this::notifyPageDataReady);
            for (TemplateDataCallback callback : dataCallbacks) {
                // The count is passed as text: "20" for twenty items, "0" for a null list.
                callback.onSuccess(String.valueOf(items == null ? 0 : items.size()));
            }
        } else if (state == TemplateResource.State.ERROR) {
            // ERROR passes the resource's own message; any other state notifies no data callback
            // but still reaches showState.
            notifyFailure(-1, resource.getMessage());
        }
        showState(state, resource);
    }

    /**
     * Hands the first page's outcome to the state handler, then to the state listener. A failure
     * that keeps the shown data (INTERNAL_ERROR_NO_RENDERING) leaves the page as it is.
     */
    private void showState(TemplateResource.State state, TemplateResource resource) {
        List<?> items = resource == null ? null : resource.getData();
        if (stateHandler != null) {
            // ERROR gives the error view; EMPTY, or SUCCESS with no items, gives the empty view;
            // SUCCESS with items gives the content. Any other state calls no handler method.
            if (state == TemplateResource.State.ERROR) {
                stateHandler.showErrorView();
            } else if (state == TemplateResource.State.EMPTY
                    || state == TemplateResource.State.SUCCESS && (items == null || items.isEmpty())) {
                stateHandler.showEmptyView();
            } else if (state == TemplateResource.State.SUCCESS) {
                stateHandler.showContent();
            }
        }
        if (templateStateListener != null) {
            templateStateListener.onTemplateStateChanged(state, resource);
        }
    }

    /** Loads the next page and appends it. */
    public void loadMore() {
        // The early return still completes the pull-up, so the footer doesn't stay loading.
        if (repository == null || loading || !hasMore) {
            refreshView.onPullLoadComplete();
            return;
        }
        loading = true;
        // The listener hears onLoadMore before the request and onLoadMoreEnd after it, whatever
        // the result.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
        repository.loadMore(new TemplateCallbacks.LoadCallback() {
            @Override
            public void onLoaded(TemplateResource resource) {
                loading = false;
                refreshView.onPullLoadComplete();
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMoreEnd();
                }
                // Failures leave hasMore unchanged, so a later scroll tries the page again; only
                // EMPTY ends paging here.
                if (resource == null || resource.getState() != TemplateResource.State.SUCCESS) {
                    if (resource != null && resource.getState() == TemplateResource.State.EMPTY) {
                        hasMore = false;
                        refreshView.setHasMoreData(false);
                    }
                    return;
                }
                List<TemplateContainerData> items = resource.getData();
                // SUCCESS with no items also ends paging.
                if (items == null || items.isEmpty()) {
                    hasMore = false;
                    refreshView.setHasMoreData(false);
                } else if (adapter != null) {
                    // New items are appended and announced as one inserted range, so the rows
                    // already shown keep their positions.
                    adapter.addData(items);
                    listView.post(TemplateContainer.this::notifyPageDataReady);
                }
            }
        });
    }

    private void notifyInitFinished() {
        if (initListener == null) {
            return;
        }
        // Taken and cleared before posting, so the listener hears at most once even when later
        // pages succeed.
        final callback.TemplateInitListener listener = initListener;
        initListener = null;
        final long loaded = android.os.SystemClock.uptimeMillis();
        // Load started at uptime 1000 ms, result at 1350: t1 = 350; if the posted task then runs
        // at 1400, t2 = 50.
        final long t1 = loaded - loadStartTime;
        listView.post(() -> {
            listener.onInitFinished(t1, android.os.SystemClock.uptimeMillis() - loaded);
            notifyRenderedRects();
        });
    }

    private void notifyPageDataReady() {
        if (renderCallback != null) {
            renderCallback.onPageDataReady();
        }
        notifyRenderedRects();
    }

    /** Hands the render callback the on-screen rects of the shown items, keyed by position. */
    private void notifyRenderedRects() {
        if (renderCallback == null) {
            return;
        }
        // Keys are adapter positions as text, such as "5"; children with no visible part are left
        // out.
        java.util.Map<String, android.graphics.Rect> rects = new java.util.HashMap<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            android.view.View child = listView.getChildAt(i);
            android.graphics.Rect rect = new android.graphics.Rect();
            // The rect is filled in global coordinates, and the call returns false when none of
            // the child shows.
            if (child.getGlobalVisibleRect(rect)) {
                // A child being removed can report RecyclerView.NO_POSITION, which gives the key
                // "-1".
                rects.put(String.valueOf(listView.getChildAdapterPosition(child)), rect);
            }
        }
        // The first visible position is sent with the map, so the callback can tell which part of
        // the list is on screen.
        renderCallback.updateRects(listView.getFirstVisiblePosition(), rects);
    }

    private void notifyFailure(int code, String message) {
        for (TemplateDataCallback callback : dataCallbacks) {
            callback.onFailure(code, message);
        }
    }

    // ---- scrolling ----

    public void scrollToTop() {
        listView.scrollToPosition(0);
    }

    public void scrollToPosition(int position) {
        listView.scrollToPosition(position);
    }

    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    // ---- page lifecycle ----

    public void onResume() {
        resumed = true;
        // Iterates a copy, so a listener added from inside these calls doesn't break the loop.
        for (TemplateLifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onResume();
        }
        // Only attached children that implement TemplatePageLifecycle hear it; recycled or
        // detached views don't.
        for (TemplatePageLifecycle view : visibleViews(TemplatePageLifecycle.class)) {
            view.onResume();
        }
    }

    public void onPause() {
        resumed = false;
        for (TemplateLifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onPause();
        }
        for (TemplatePageLifecycle view : visibleViews(TemplatePageLifecycle.class)) {
            view.onPause();
        }
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void onPageStart() {
        onResume();
    }

    public void onPageStop() {
        onPause();
    }

    /** The page became visible: resumes, and tells the shown views. */
    public void onShow() {
        onResume();
        // Shown views hear onShown after the resume has gone out.
        for (TemplateVisibility view : visibleViews(TemplateVisibility.class)) {
            view.onShown();
        }
    }

    public void onHide() {
        // Hiding runs in reverse: views hear onHidden before the pause.
        for (TemplateVisibility view : visibleViews(TemplateVisibility.class)) {
            view.onHidden();
        }
        onPause();
    }

    public void onAttach() {
        onShow();
    }

    public void onAttached() {
        onShow();
    }

    public void onDetach() {
        onHide();
    }

    public void onDetached() {
        onHide();
    }

    public void stop() {
        onPause();
    }

    public boolean isResumed() {
        return resumed;
    }

    /** The attached item views of the list that are of the given type. */
    private <V> List<V> visibleViews(Class<V> type) {
        // Checks only the children attached to the list right now, in layout order.
        List<V> result = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            Object child = listView.getChildAt(i);
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }
        }
        return result;
    }
}
