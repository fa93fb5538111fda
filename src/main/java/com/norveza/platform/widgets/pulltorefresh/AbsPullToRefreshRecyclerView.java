/*
 * Adds a RecyclerView-backed refreshable view to PullToRefreshBase, with loading triggered by
 * scrolling and shown through a footer LoadingLayout. The subclass supplies the list in
 * createRecyclerView. The stored reference is used by every later method. A scroll listener
 * attached there starts loading when the list end, or the preload threshold, comes into view while
 * scroll loading is on and hasMoreData is true. The footer is driven through setState codes:
 * startPullLoading sets 4, onPullLoadComplete 1, setNoMoreData 7, and setHasMoreData 4 or 6. The
 * top and bottom checks handle LinearLayoutManager and StaggeredGridLayoutManager.
 */
package com.norveza.platform.widgets.pulltorefresh;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.widgets.recycler.SQRecyclerView;

import locator.ServiceLocator;
import logging.TraceLog;

/**
 * Pull to Refresh base for RecyclerView
 */
public abstract class AbsPullToRefreshRecyclerView<T extends SQRecyclerView> extends PullToRefreshBase {

    /**
     * Set only in createRefreshableView; every other method dereferences it, so the refreshable
     * view must have been created before they run.
     */
    private SQRecyclerView recyclerView;
    /**
     * Footer attached to the list for scroll loading; created lazily by setScrollLoadEnabled,
     * replaced by setFooterLoadingLayout and cleared by removeFooterLayout, so null is a normal
     * state that each use checks.
     */
    private LoadingLayout scrollLoadingLayout;
    /** 是否还有更多数据 */
    private boolean hasMoreData;
    /** 预加载数量（倒数第x个） -- default 0 */
    private int preloadCount;


    public AbsPullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public AbsPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AbsPullToRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T createRecyclerView(final Context context, final AttributeSet attrs);

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        T recyclerView = createRecyclerView(context, attrs);
        this.recyclerView = recyclerView;
        // The listener is attached here so automatic loading works for any subclass list without
        // extra setup.
        recyclerView.addOnScrollListener(new ScrollListener());
        return recyclerView;
    }

    @Override
    public void onInitialize(Context context) {
        setPullLoadInit(false);
    }

    @Override
    public void onPullLoadComplete() {
        super.onPullLoadComplete();
        if (scrollLoadingLayout != null) {
            // State 1 makes the footer run onStateReset.
            scrollLoadingLayout.setState(1);
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        // While scroll loading is on, the list's own footer stands in for the base class footer,
        // so callers of this getter update the scroll footer.
        return isScrollLoadEnabled() ? scrollLoadingLayout : super.getFooterLoadingLayout();
    }

    /**
     * 获取ListView
     */
    public RecyclerView getListView() {
        return recyclerView;
    }

    /**
     * 判断第一个item是否显示
     */
    public boolean isFirstItemVisible() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // An empty adapter, or a layout with no attached children, counts as not at the top, so
        // pulling down is refused.
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return false;
        }

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            // Walks back from the first visible position to 0; each position must have an attached
            // view whose top is not above the list's top. Example: first visible 0 with top 0
            // gives true; first visible 2 needs views for 2, 1 and 0, and any missing view gives
            // false. A first position of -1 skips the loop and yields true.
            for (int i = firstItemPosition; i >= 0; i--) {
                View view = linearLayoutManager.findViewByPosition(i);
                if (view == null || view.getTop() < 0) {
                    return false;
                }
            }
            return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] intArray = gridLayoutManager.findFirstVisibleItemPositions(null);
            if (intArray != null && intArray.length > 0) {
                // Spans reporting -1 are ignored: the answer depends only on whether item 0 is
                // attached with its top not above the list's top.
                View view = layoutManager.findViewByPosition(0);
                return view != null && view.getTop() >= 0;
            }
        }
        // Any other layout manager, or an empty span array, is treated as not at the top.
        return false;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullUp() {
        // Uses the preload threshold, so with preloadCount set, loading can start before the true
        // last item shows.
        boolean result = isLastItemVisible(true);
        TraceLog.log("AbsPullToRefreshRecyclerView", "isReadyForPullUp",
                "result=" + result);
        return result;
    }

    private boolean isLastItemVisible(boolean hasPreload) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // Unlike the top check, an empty list or one with no attached children counts as at the
        // end.
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return true;
        }

        // With a preload count, the test is whether the last visible position reaches itemCount -
        // 1 - preloadCount. Example: 20 items and preloadCount 3 give 16, so a last visible
        // position of 16 or more is true.
        if (preloadCount != 0 && hasPreload) {
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                return lastVisiblePosition >= layoutManager.getItemCount() - 1 - preloadCount;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] lastVisiblePositions = gridLayoutManager.findLastVisibleItemPositions(null);
                if (lastVisiblePositions != null && lastVisiblePositions.length > 0) {
                    // Takes the largest last-visible position across spans, starting from 0 so
                    // spans reporting -1 do not lower it.
                    int lastVisiblePos = 0;
                    for (int pos : lastVisiblePositions) {
                        if (pos > lastVisiblePos) {
                            lastVisiblePos = pos;
                        }
                    }

                    return lastVisiblePos >= layoutManager.getItemCount() - 1 - preloadCount;
                }
            }
            // Other layout managers, or an empty span array, count as at the end in preload mode.
            return true;
        }

        // Without preload, the adapter's last item must be attached and its bottom must not pass
        // the list's bottom edge.
        View view = layoutManager.findViewByPosition(adapter.getItemCount() - 1);
        return view != null && view.getBottom() <= recyclerView.getBottom();
    }

    @Override
    protected void startPullLoading() {
        super.startPullLoading();
        if (scrollLoadingLayout != null) {
            // State 4 makes the footer run onStateLoading.
            scrollLoadingLayout.setState(4);
        }
    }

    /**
     * 设置没有更多内容
     */
    public void setNoMoreData() {
        if (scrollLoadingLayout != null) {
            // State 7 makes the footer run onStateEnd; it is the state the footer click handler
            // below looks for.
            scrollLoadingLayout.setState(7);
        }
    }

    @Override
    public void setFooterLoadingLayout(LoadingLayout footerLayout) {
        // A null footer is ignored and leaves the current one in place; otherwise the old footer
        // is detached before the new one is stored and attached.
        if (footerLayout != null) {
            LoadingLayout currentLayout = scrollLoadingLayout;
            if (currentLayout != null) {
                recyclerView.removeFooterView(currentLayout);
            }

            scrollLoadingLayout = footerLayout;
            recyclerView.addFooterView(footerLayout);

            int deviceValue = AndroidUtils.DEFAULT_VALUE;
            // The footer gets a click listener only when the app name is "quark". Otherwise
            // this method attaches none.
            if (TextUtils.equals(ServiceLocator.get(AppAbilityApi.class).getAppName(), "quark")) {
                footerLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click restarts loading only from the end state 7 and only while scroll
                        // loading is on.
                        if (isScrollLoadEnabled()
                                && footerLayout.getState() == 7) {
                            startPullLoading();
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置是否有更多数据
     */
    public void setHasMoreData(boolean hasMore) {
        // The flag is stored at once so onScrolled sees it on the next scroll, while the footer
        // updates are posted to run later on the UI thread.
        this.hasMoreData = hasMore;
        post(new Runnable() {
            @Override
            public void run() {
                if (hasMore) {
                    if (scrollLoadingLayout != null && isScrollLoadEnabled()) {
                        scrollLoadingLayout.setState(4);
                    }
                    // When scroll loading is on, this returns the same scroll footer, so the
                    // second setState is a no-op because LoadingLayout ignores a repeated state.
                    LoadingLayout loadingLayout = getFooterLoadingLayout();
                    if (loadingLayout != null) {
                        loadingLayout.setState(4);
                    }
                } else {
                    if (scrollLoadingLayout != null && isScrollLoadEnabled()) {
                        // State 6 runs onStateIdle. The footer is then hidden with GONE when both
                        // ends are visible at once (all content fits), shown when the adapter has
                        // items, and hidden when it is empty.
                        scrollLoadingLayout.setState(6);

                        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                        boolean firstItemVisible = isFirstItemVisible();
                        // Passes false so the exact last-item test is used, not the preload
                        // threshold.
                        boolean lastItemVisible = isLastItemVisible(false);
                        TraceLog.log("AbsPullToRefreshRecyclerView", "setHasMoreData",
                                "firstItemVisible=" + firstItemVisible + ", lastItemVisible=" + lastItemVisible);
                        if (firstItemVisible && lastItemVisible) {
                            scrollLoadingLayout.setLayoutVisible(false, false);
                        } else if (adapter != null && adapter.getItemCount() != 0) {
                            scrollLoadingLayout.setLayoutVisible(true, false);
                        } else {
                            scrollLoadingLayout.setLayoutVisible(false, false);
                        }
                    }
                    LoadingLayout loadingLayout = getFooterLoadingLayout();
                    if (loadingLayout != null) {
                        loadingLayout.setState(6);
                    }
                }
            }
        });
    }

    /**
     * 设置预加载数量参数值
     */
    public void setPreloadCount(int preloadCount) {
        this.preloadCount = preloadCount;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        // Returns early on an unchanged value so the footer is not re-created or re-shown.
        if (isScrollLoadEnabled() == scrollLoadEnabled) {
            return;
        }
        super.setScrollLoadEnabled(scrollLoadEnabled);

        if (scrollLoadEnabled) {
            if (scrollLoadingLayout == null) {
                // The first enable creates an EmptyLoadingLayout footer and attaches it; later
                // enables reuse the existing footer.
                scrollLoadingLayout = new EmptyLoadingLayout(getContext());
                recyclerView.addFooterView(scrollLoadingLayout);
            }
            scrollLoadingLayout.setLayoutVisible(true, false);
        } else {
            if (scrollLoadingLayout != null) {
                // Disabling hides the footer with GONE but keeps it attached, so re-enabling only
                // shows it again.
                scrollLoadingLayout.setLayoutVisible(false, false);
            }
        }
    }

    /**
     * 移除布局
     */
    public void removeFooterLayout() {
        if (scrollLoadingLayout != null) {
            recyclerView.removeFooterView(scrollLoadingLayout);
            // Also detaches it from any ViewGroup parent still holding it; once the field is null,
            // a later change to enabled through setScrollLoadEnabled creates a new footer.
            if (scrollLoadingLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) scrollLoadingLayout.getParent()).removeView(scrollLoadingLayout);
            }
            scrollLoadingLayout = null;
        }
    }

    /**
     * Forwards scroll callbacks to an optional extra listener. On each scroll while scroll loading
     * is on and more data exists, it starts loading once isReadyForPullUp reports the end.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        /** 外部滚动监听，未设置时为 null */
        private RecyclerView.OnScrollListener onScrollListener;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (isScrollLoadEnabled() && hasMoreData) {
                // 检查是否满足上拉加载
                if (isReadyForPullUp()) {
                    startPullLoading();
                }
            }
            if (onScrollListener != null) {
                onScrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    }
}
