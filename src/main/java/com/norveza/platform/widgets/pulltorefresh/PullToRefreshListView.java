/*
 * ListView-backed pull-to-refresh in which the base class builds no header or footer, and loading
 * is also started from scroll events. createRefreshableView installs a ListViewScrollForwarder,
 * which starts loading when scrolling stops or flings at the bottom. The footer given to
 * setFooterLoadingLayout lives inside the list as a footer view, not in the base layout. Pull-down
 * refresh stays off unless setHeaderLoadingLayout supplies a header. setHasMoreData(false) moves
 * the footer to state 6, which turns loading off until the footer state changes.
 */
package com.norveza.platform.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 基于ListView的下拉刷新控件
 */
public class PullToRefreshListView extends PullToRefreshBase {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These replace the base class's pull-load flag and footer, which stay unset here; the true
     * value is assigned only after the superclass constructor returns.
     */
    private boolean pullLoadEnabled2 = true;
    private LoadingLayout footerLayout2;

    /**
     * Assigned during the superclass constructor via createRefreshableView; having no initializer
     * is what keeps that value once this class's field initializers run.
     */
    private ListView listView;
    /**
     * How many items before the end already count as the bottom; 0 means the last item itself.
     */
    private int preloadCount;
    /**
     * Outer listener; the forwarder takes the list's own listener slot and passes events on to
     * this one.
     */
    AbsListView.OnScrollListener onScrollListener;

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        if (pullLoadEnabled2) {
            return footerLayout2;
        }
        return null;
    }

    @Override
    public boolean isPullLoadEnabled() {
        // State 6 marks that there is no more data, so loading stays off until the footer leaves
        // that state.
        return pullLoadEnabled2 && footerLayout2 != null && footerLayout2.getState() != 6;
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return null;
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return null;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        listView = new ListView(context, attrs);
        listView.setOnScrollListener(new ListViewScrollForwarder(PullToRefreshListView.this));
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible();
    }

    @Override
    public void onInitialize(Context context) {
        /*这里避免调用父类布局加载*/
        setPullRefreshInit(false);
        // With both init flags off, the base header and footer stay null, so pull-down refresh is
        // off unless a header is set later.
        setPullLoadInit(false);
    }

    @Override
    protected void startPullLoading() {
        // The base call sets the pull-load state to 4 and schedules the listener. The in-list
        // footer is then put in state 4 as well, even when a load was already running.
        super.startPullLoading();
        if (footerLayout2 != null) {
            footerLayout2.setState(4);
        }
    }

    @Override
    public void setFooterLoadingLayout(LoadingLayout footerLayout) {
        // Replaces any earlier footer view in the list; passing null only removes it.
        if (this.footerLayout2 != null) {
            listView.removeFooterView(this.footerLayout2);
        }
        this.footerLayout2 = footerLayout;
        if (footerLayout != null) {
            footerLayout.setPullToRefreshLayout(this);
            listView.addFooterView(footerLayout);
        }
    }

    public void setFooterVisible(boolean visible) {
        if (footerLayout2 != null) {
            footerLayout2.setLayoutVisible(visible, false);
        }
    }

    public void setHasMoreData(boolean hasMoreData) {
        if (pullLoadEnabled2 && footerLayout2 != null) {
            if (hasMoreData) {
                footerLayout2.setState(4);
            } else {
                // 6: 没有更多数据
                footerLayout2.setState(6);
                Adapter adapter = listView.getAdapter();
                // With no more data, the footer stays visible only when the list has items.
                footerLayout2.setLayoutVisible((adapter != null && adapter.getCount() != 0), false);
            }
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setPreloadCount(int preloadCount) {
        this.preloadCount = preloadCount;
    }

    @Override
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled2 = pullLoadEnabled;
    }

    private boolean isFirstItemVisible() {
        final Adapter adapter = listView.getAdapter();
        if (null == adapter || adapter.getCount() == 0) {
            // An empty or missing adapter never counts as being at the top, so pull-down is
            // unavailable on an empty list.
            return false;
        } else {
            final int mostTop = listView.getFirstVisiblePosition();
            if (mostTop == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns true if the last item, less the preload count, is visible
     */
    private boolean isLastItemVisible() {
        final Adapter adapter = listView.getAdapter();
        if (null == adapter || adapter.getCount() == 0) {
            // An empty or missing adapter counts as being at the bottom. Otherwise, with 20 items
            // and preloadCount 3, the bottom is reached once position 16 is visible.
            return true;
        } else {
            final int lastItemPosition = adapter.getCount() - 1 - preloadCount;
            final int lastVisiblePosition = listView.getLastVisiblePosition();
            return lastVisiblePosition >= lastItemPosition;
        }
    }
}
