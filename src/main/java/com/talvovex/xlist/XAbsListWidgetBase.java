/*
 * Builds a vertical list widget: a RecyclerView inside a refresh layout, fed by an item adapter
 * that is wrapped so header and footer rows sit around the items, with a loading footer as the
 * last row. Subclasses create and bind item views, while the adapter, data observer, scroll
 * listener and refresh listener are each handed this widget. The refresh mode decides whether
 * swipe refresh is enabled and whether the footer is shown. checkLoadMore moves the footer into
 * Loading and tells every FooterStateListener, and the footer's alpha follows the item count, so
 * an empty list shows no footer.
 */
package com.talvovex.xlist;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.BaseListAdapter;
import app.list.StatefulView2;

import com.talvovex.home.tab.ASHomeRefreshLayout;
import com.talvovex.xlist.base.EndlessScrollListener;
import com.talvovex.xlist.base.ExLinearLayoutManager;
import com.talvovex.xlist.base.ExRecyclerView;
import com.talvovex.xlist.base.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class XAbsListWidgetBase<V extends View, M> extends FrameLayout {

    public interface FooterStateListener {
        void onStateChanged(boolean show);
    }

    /**
     * As applied by setRefreshMode: None turns off swipe refresh and hides the footer, Pull_Down
     * allows swipe refresh only, Push_Up shows the footer only, and Both allows both.
     */
    public enum ASRefreshMode {
        None,
        Both,
        Pull_Down,
        Push_Up
    }

    /**
     * Stays true until the first onLayout pass, so checkLoadMore cannot start a load before the
     * widget has been laid out.
     */
    private boolean pendingLayout = true;
    protected ASRefreshMode refreshMode = ASRefreshMode.Push_Up;
    protected List<FooterStateListener> stateListeners = new ArrayList<>();

    protected List<M> items;
    protected BaseListAdapter<V, M> adapter;
    public HeaderFooterAdapter wrapperAdapter;

    protected ExRecyclerView recyclerView;
    protected XLoadingFooter footerView;
    protected FrameLayout frameContainer;

    private Rect visibleRect = new Rect();
    private EndlessScrollListener scrollListener;

    private StatefulView2 emptyView;
    private RefreshLayout refreshLayout;

    /**
     * These package-private static accessors give other classes in this package the private
     * refresh layout and listener dispatch without widening the public API.
     */
    static RefreshLayout refreshLayoutOf(XAbsListWidgetBase wb) {
        return wb.refreshLayout;
    }

    static void notifyListenersOf(XAbsListWidgetBase wb, boolean show) {
        wb.notifyListeners(show);
    }

    /**
     * Listeners are called in the order they were added; addStateListener keeps out null and
     * duplicate entries.
     */
    private void notifyListeners(boolean show) {
        if (stateListeners != null) {
            for (FooterStateListener l : stateListeners) {
                l.onStateChanged(show);
            }
        }
    }

    public XAbsListWidgetBase(Context context) {
        this(context, null);
    }

    public XAbsListWidgetBase(Context context, List<M> items) {
        this(context, items, 0);
    }

    public XAbsListWidgetBase(Context context, List<M> list, int type) {
        this(context, list, type, null);
    }

    /**
     * The order of steps matters: the footer must exist before setFooterState and setRefreshMode
     * touch it, the adapter must be set before setFooterState reads its item count, and the footer
     * is added to the wrapper before the wrapper is attached to the recycler view.
     */
    public XAbsListWidgetBase(Context context, List<M> list, int type, StatefulView2 emptyView) {
        super(context);
        this.items = list;
        this.emptyView = emptyView;

        final FrameLayout layout = new FrameLayout(getContext());
        addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        {
            recyclerView = new ExRecyclerView(getContext());
            recyclerView.setItemAnimator(null);
            // type 1 uses the home tab refresh layout
            refreshLayout = type != 1
                    ? new DefaultRefreshLayoutImpl(getContext(), recyclerView)
                    : new ASHomeRefreshLayout(getContext(), recyclerView);
            if (refreshLayout != null) {
                refreshLayout.setEmptyView(emptyView);
                // The recycler view is already the refresh layout's child, so only the refresh
                // layout's view is attached to this widget.
                addView(refreshLayout.asView(),
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                );
            }
        }

        //适配器
        WidgetListAdapter listAdapter = new WidgetListAdapter(this, getContext());
        // Stable ids are fixed before the adapter is attached, since RecyclerView.Adapter rejects
        // setHasStableIds once it has observers; an override of hasStableIds runs here, during
        // construction.
        listAdapter.setHasStableIds(hasStableIds());
        adapter = listAdapter;
        adapter.setItems(list);
        // The recycler view sees wrapper positions, where headers come first and the footer last,
        // while the inner adapter works in item positions.
        wrapperAdapter = new HeaderFooterAdapter(adapter);
        wrapperAdapter.registerAdapterDataObserver(new WidgetDataObserver(this));

        //添加脚布局
        footerView = new XLoadingFooter(getContext());
        // Vertical padding of 12 dp; at density 2.0 this is 24 px at top and bottom.
        footerView.setPadding(0, dpToPx(12), 0, dpToPx(12));
        footerView.setLayoutParams(new RecyclerView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        ));
        footerView.setState(XState.Normal);
        wrapperAdapter.addFooterView(footerView);
        recyclerView.setAdapter(wrapperAdapter);

        //脚布局
        setFooterState(XState.Normal);
        // Applies the default Push_Up mode: swipe refresh off and footer visible.
        setRefreshMode(refreshMode);

        //layout manager
        initLayoutManager();

        scrollListener = new WidgetScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        if (refreshLayout != null) {
            // Passing a ListRefreshListener matches the cast done in DefaultRefreshLayoutImpl when
            // a swipe fires.
            refreshLayout.setOnRefreshListener(new ListRefreshListener(this));
        }
    }

    private int dpToPx(float dp) {
        final float density = getResources().getDisplayMetrics().density;
        // The cast truncates toward zero: 12 dp at density 1.5 gives 18 px, and 0.5 dp at density
        // 1.5 gives 0 px.
        return (int) (dp * density);
    }

    public void addHeaderView(View v, ViewGroup.LayoutParams l) {
        if (v != null) {
            // A null view is ignored; the layout params are set on the header before the wrapper
            // takes it.
            v.setLayoutParams(l);
            wrapperAdapter.addHeaderView(v);
        }
    }

    public boolean canScrollVertically(int direction) {
        return recyclerView.canScrollVertically(direction);
    }

    public void addStateListener(FooterStateListener l) {
        if (l != null && !stateListeners.contains(l)) {
            stateListeners.add(l);
        }
    }

    public void setScrollState(int state) {
        // The given state is passed on unchanged as the scroll listener's threshold.
        scrollListener.setThreshold(state);
    }

    public BaseListAdapter<V, M> getAdapter() {
        return adapter;
    }

    public XState getFooterState() {
        return footerView.getState();
    }

    public XLoadingFooter getFooterView() {
        return footerView;
    }

    public ArrayList<View> getHeader() {
        return wrapperAdapter.getHeaders();
    }

    public int getHeaderCount() {
        return wrapperAdapter.getHeaderCount();
    }

    public int getItemCount() {
        // This counts items only, not headers or the footer.
        return adapter.getItemCount();
    }

    public List<M> getList() {
        return items;
    }

    public ExRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public M getItem(int position) {
        return adapter.getItem(position);
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public long getItemId(int position) {
        return position;
    }

    public void notifyDataChanged() {
        // Any exception thrown while notifying is swallowed, so a failed notification leaves the
        // list as it was.
        try {
            wrapperAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    /**
     * The range is in item positions and goes to the inner adapter; an invalid range falls back to
     * a full refresh, for example (-1, 5) or (3, 0).
     */
    public void notifyItemRangeChanged2(int startIndex, int itemCount) {
        try {
            if (startIndex >= 0 && itemCount > 0) {
                getAdapter().notifyItemRangeChanged(startIndex, itemCount);
            } else {
                notifyDataChanged();
            }
        } catch (Exception ignored) {
        }
    }

    public void notifyItemRangeInserted2(int startIndex, int itemCount) {
        try {
            if (startIndex >= 0 && itemCount > 0) {
                // The count is clamped to the items after startIndex: with 10 items, startIndex 8
                // and itemCount 5, only 2 insertions are reported.
                getAdapter().notifyItemRangeInserted(startIndex, Math.min(itemCount, getAdapter().getItemCount() - startIndex));
            } else {
                notifyDataChanged();
            }
        } catch (Exception ignored) {
        }
    }

    public final void notifyItemRangeRemoved2(int startIndex, int itemCount) {
        try {
            if (startIndex >= 0 && itemCount > 0) {
                getAdapter().notifyItemRangeRemoved(startIndex, itemCount);
            } else {
                notifyDataChanged();
            }
        } catch (Exception ignored) {
        }
    }

    protected void onRecyclerViewChanged(RecyclerView newView, int state) {
    }

    public abstract V onCreateItemView(int viewType);

    public abstract void onBindItemView(int position, V item);

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After the first layout pass, checkLoadMore may start loading.
        pendingLayout = false;
    }

    public void notifyThemeChanged() {
        if (emptyView != null) {
            emptyView.onThemeChange();
        }
    }

    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new ExLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setFooterPadding(int left, int top, int right, int bottom) {
        footerView.setPadding(left, top, right, bottom);
    }

    public void setFooterSize(int width, int height) {
        footerView.setSize(width, height);
    }

    public void setFooterLayoutParam(ViewGroup.LayoutParams params) {
        footerView.setLayoutParams(params);
    }

    public void setFooterState(XState state) {
        footerView.setState(state);
        // With no items the footer is made fully transparent but keeps its space; whether it is
        // shown at all is set separately by setRefreshMode.
        footerView.setAlpha(adapter.getItemCount() <= 0 ? 0 : 1);
    }

    public void setFooterVisible(int gone) {
        footerView.setVisibility(gone);
    }

    public void setList(List<M> list) {
        adapter.setItems(list);
    }

    public void setProgressViewOffset(int offset) {
        if (refreshLayout != null) {
            refreshLayout.setProgressViewOffset(offset);
        }
    }

    public void setRefreshMode(ASRefreshMode refreshMode) {
        this.refreshMode = refreshMode;
        switch (refreshMode) {
            case None:
                if (refreshLayout != null) {
                    refreshLayout.setRefreshEnable(false);
                }
                setFooterVisible(GONE);
                break;
            case Pull_Down:
                if (refreshLayout != null) {
                    refreshLayout.setRefreshEnable(true);
                }
                setFooterVisible(GONE);
                break;
            case Push_Up:
                if (refreshLayout != null) {
                    refreshLayout.setRefreshEnable(false);
                }
                setFooterVisible(VISIBLE);
                break;
            case Both:
                if (refreshLayout != null) {
                    refreshLayout.setRefreshEnable(true);
                }
                setFooterVisible(VISIBLE);
                break;
        }
    }

    public void finishRefresh(boolean refreshing, boolean pushDown, String stateKey) {
        if (refreshLayout != null) {
            // Refreshing is forced to false while swipe refresh is disabled, so in Push_Up mode
            // finishRefresh(true, ...) still hides the spinner.
            refreshLayout.setRefreshingWithState(refreshing && refreshLayout.isRefreshEnable(), pushDown, stateKey);
        }
    }

    public boolean hasStableIds() {
        return false;
    }

    public void dispatchScrollEvent() {
        RecyclerView view = recyclerView;
        // Replays a scroll event whose dx and dy are the current total scroll offsets, so the
        // listener can re-check its state without the user scrolling.
        scrollListener.onScrolled(view, view.computeHorizontalScrollOffset(),
                view.computeVerticalScrollOffset());
    }

    protected void checkLoadMore() {
        XState state = footerView.getState();
        // An existing Loading or TheEnd state ends the check here, so repeated scroll events do
        // not start a second load or restart a finished list.
        if (state == XState.Loading || state == XState.TheEnd) {
            return;
        }
        if (adapter.getItemCount() != 0) {
            // A load starts only when there are items, the first layout has happened, the widget
            // is shown and has a visible area on screen, and the mode allows loading from the
            // footer.
            if (!pendingLayout && isShown() && getGlobalVisibleRect(visibleRect) &&
                    (refreshMode == ASRefreshMode.Both || refreshMode == ASRefreshMode.Push_Up)) {
                setFooterState(XState.Loading);
                notifyListeners(false);
            }
        }
    }
}
