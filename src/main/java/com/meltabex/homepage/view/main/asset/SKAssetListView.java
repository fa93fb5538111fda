/*
 * Builds a pull-to-refresh frame around a RecyclerView whose adapter is wrapped with a load-more
 * footer. It switches that adapter's inner source among three: dataSource from the login guide
 * (refreshView), titleView (hideLoadingView) and listView (showLoadMoreFooter). Each switch drops
 * the old source's load listener, replaces the header view in the container set by setContainer,
 * and sets the refresh and load-more flags. refreshState runs on resume and after list changes and
 * tells the current header controller what to show. The switching methods use presenter,
 * container, loginStyle and lifecycle, so setPresenter, setContainer, setLoginGuide and
 * bindLifecycle must be called before them.
 */
package com.meltabex.homepage.view.main.asset;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.meltabex.homepage.view.main.guide.loginstyle.GuidePresenter;
import com.ucweb.common.util.thread.ThreadManager;
import app.account4.AssetCollection;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import homepage.incognito.IncognitoAssetAdapter;
import logging.Logger2;
import recovery.RecoveryInfo;
import util.DimenUtil;

import java.util.List;

public class SKAssetListView implements AssetListView {

    private Context context;
    private Lifecycle lifecycle;
    private final IncognitoAssetAdapter titleView;
    private final AssetAdapter listView;
    /**
     * The source now placed in adapter through setInnerAdapter. Each switch method compares it by
     * identity with its own source and returns early if that source is already shown.
     */
    private AssetRecyclerAdapter currentView;
    private final PtrFrameLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final AssetListAdapter adapter;
    private AssetListContract presenter;
    private SKLoadMoreView loadMoreView;
    private FrameLayout container;

    /**
     * The header view in container for the current source; when it is an AssetListController,
     * refreshState and showRange drive it.
     */
    private HasView currentStateView;
    /**
     * Set to 1 when the last appendItems reported more pages and 0 otherwise; only refreshState
     * reads it.
     */
    private int loadState;
    /**
     * Follows setLoadMoreEnabled and decides whether a pull may start a refresh.
     */
    private boolean pullToRefresh;

    private LinearLayoutManager layoutManager;
    private GuidePresenter loginStyle;
    private AssetCollection<?> dataSource;

    public SKAssetListView(@NonNull Context context) {
        this.context = context;

        refreshLayout = new CodeBuiltPtrFrameLayout(context);
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(500);
        refreshLayout.setDurationToCloseHeader(500);
        refreshLayout.setPinContent(true);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only while it is enabled and the list is at its top,
                // that is, when the content cannot scroll further up.
                if (!pullToRefresh) {
                    return false;
                }
                return !content.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // If the presenter's startRefresh returns false, showLoadingView is called, which
                // calls autoRefresh on the same frame.
                if (!((SKAssetListPresenter) presenter).startRefresh()) {
                    showLoadingView();
                }
            }
        });
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = new RecyclerView(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, source swaps and updates show without change animations.
        recyclerView.setItemAnimator(null);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((CodeBuiltPtrFrameLayout) refreshLayout).finishInflate();

        adapter = new AssetListAdapter();
        // adapter is wrapped for the load-more footer. The footer and the enabled flag are set
        // before into() attaches the wrapper to the RecyclerView.
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
        com.github.nukc.LoadMoreWrapper.LoadMoreWrapper loadMoreHelper = new com.github.nukc.LoadMoreWrapper.LoadMoreWrapper(loadMoreAdapter);
        loadMoreHelper.setListener(enabled -> onLoadMore(this, enabled));

        recyclerView.addOnScrollListener(adapter.createScrollListener());
        loadMoreView = new SKLoadMoreView(context);
        loadMoreHelper.setFooterView(loadMoreView);
        loadMoreHelper.setLoadMoreEnabled(true);
        loadMoreHelper.into(recyclerView);

        listView = new AssetAdapter();
        titleView = new IncognitoAssetAdapter();
    }

    /**
     * Asks the presenter for the next page only when the wrapper reports load-more enabled and the
     * footer's own flag, set by setRefreshing, is on as well.
     */
    public static void onLoadMore(SKAssetListView view, LoadMoreAdapter.Enabled enabled) {
        if (enabled.getLoadMoreEnabled() && view.loadMoreView.isEnableLoadMore()) {
            ((SKAssetListPresenter) view.presenter).loadMore();
        }
    }

    /**
     * The presenter is kept for the casts in this class and also given to listView.
     */
    public void setPresenter(AssetListContract presenter) {
        this.presenter = presenter;
        listView.setListener(presenter);
    }

    public void setRefreshHeader(@NonNull View headerView, @NonNull MaterialHeader handler) {
        refreshLayout.setHeaderView(headerView);
        refreshLayout.addPtrUIHandler(handler);
        // The handler is given this frame so that it can follow the refresh progress.
        handler.setPtrFrameLayout(refreshLayout);
    }

    @Override
    public void bindLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        lifecycle.addObserver(new DefaultLifecycleObserver() {

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                if (currentView == listView && currentStateView instanceof AssetListController) {
                    ((AssetListController) currentStateView).onPause();
                }
            }

            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                refreshState();
            }
        });
    }

    @Override
    public void setItems(List<AssetUiItem> items) {
        // A null list is ignored; any other list is passed to listView's appendItems.
        if (items == null) {
            return;
        }
        listView.appendItems(items);
    }

    @Override
    public void setLoginGuide(GuidePresenter loginStyle) {
        this.loginStyle = loginStyle;
        this.dataSource = loginStyle.getAdapter();
    }

    @Override
    public void appendItems(@Nullable List<AssetUiItem> items, boolean hasMore) {
        // Example: hasMore true stores 1, so refreshState may call loadMore on the controller when
        // the first item is not recently updated.
        loadState = hasMore ? 1 : 0;
        // Passes items to listView's replaceItems with a false flag, then updates the header
        // state.
        listView.replaceItems(items, false);
        refreshState();
    }

    @Override
    @MainThread
    public void setHeaderCallback(@Nullable RecoveryInfo info) {
        // Asserts that the call is on the main thread.
        Logger2.assertTrue(ThreadManager.isMainThread());
        listView.setRecoveryInfo(info);
    }

    @Override
    public void refreshView() {
        if (currentView == dataSource) {
            return;
        }
        if (currentView != null) {
            currentView.setLoadListener(null);
        }
        if (currentStateView != null) {
            container.removeAllViews();
        }
        // The header comes from the login guide and is fixed at 56dp high, centred.
        currentStateView = loginStyle.getTitleView();
        int height = DimenUtil.dpToPx(56.0f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        params.gravity = Gravity.CENTER;
        container.addView(currentStateView.getView(), params);
        // Refresh is stopped and pulling is turned off while the login-guide source is shown.
        setRefreshing(false);
        setLoadMoreEnabled(false);

        currentView = dataSource;
        currentView.setLoadListener(adapter);
        adapter.setInnerAdapter(currentView);
    }

    @Override
    public void showLoadingView() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoadingView() {
        // These two steps run even when titleView is already shown, before the early return.
        setRefreshing(false);
        setLoadMoreEnabled(false);

        if (currentView == titleView) {
            return;
        }
        if (currentView != null) {
            currentView.setLoadListener(null);
        }
        if (currentStateView != null) {
            container.removeAllViews();
        }
        currentStateView = new SKAssetDataTitleView(context, presenter);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container.addView(currentStateView.getView(), params);

        currentView = titleView;
        currentView.setLoadListener(adapter);
        adapter.setInnerAdapter(currentView);

        // Thirty milliseconds after the switch, ThreadManager runs adapter.updateInnerCount(1).
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                adapter.updateInnerCount(1);
            }
        }, 30L);
    }

    @Override
    public void showLoadMoreFooter() {
        if (currentView == listView) {
            return;
        }
        if (currentView != null) {
            currentView.setLoadListener(null);
        }
        if (currentStateView != null) {
            container.removeAllViews();
        }
        currentStateView = new SKAssetDataTitleView(context, presenter);
        // In this state, header clicks are passed to the presenter's onTitleClick.
        currentStateView.getView().setOnClickListener(v -> ((SKAssetListPresenter) presenter).onTitleClick());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container.addView(currentStateView.getView(), params);

        // Pulling to refresh is turned on only for the asset list source.
        setLoadMoreEnabled(true);

        currentView = listView;
        currentView.setLoadListener(adapter);
        adapter.setInnerAdapter(currentView);
        refreshState();
    }

    @Override
    public void replaceItems(List<AssetUiItem> items) {
        // Passes items to listView's updateItems.
        listView.updateItems(items);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Passing false ends an active refresh. The footer flag is set to the argument either way,
        // so onLoadMore asks for pages only after setRefreshing(true).
        if (!refreshing && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        loadMoreView.setEnableLoadMore(refreshing);
    }


    @Override
    public void setActionListener(AssetImageLoader loader) {
        listView.setImageLoader(loader);
    }

    /**
     * Runs only while listView is shown and the lifecycle is resumed. An empty or null list shows
     * the empty state. A recently updated first item refreshes the list and, if the presenter
     * allows it, clears the items and records that the tip was shown. Otherwise loadState 1 calls
     * loadMore and 0 shows the empty state.
     */
    private void refreshState() {
        if (currentView != listView) {
            return;
        }
        if (lifecycle.getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }
        List<AssetUiItem> items = listView.getItems();
        if (currentStateView instanceof AssetListController) {
            AssetListController controller = (AssetListController) currentStateView;
            if (items == null || items.isEmpty()) {
                controller.showEmptyState();
            } else {
                AssetUiItem firstOne = items.get(0);
                if (firstOne.isRecentlyUpdated()) {
                    controller.refreshList();
                    if (((SKAssetListPresenter) presenter).shouldShowUpdateTip(firstOne)) {
                        controller.clearItems();
                        ((SKAssetListPresenter) presenter).onUpdateTipShown(firstOne);
                    }
                } else {
                    if (loadState == 1) {
                        controller.loadMore();
                    } else {
                        controller.showEmptyState();
                    }
                }
            }
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // The same value sets the gate in checkCanDoRefresh and the library's own pull setting.
        pullToRefresh = enabled;
        refreshLayout.setPullToRefresh(enabled);
    }


    @Override
    public int getItemCount() {
        LinearLayoutManager llm = layoutManager;
        int firstPosition = llm.findFirstVisibleItemPosition();
        int offsetHeight = 0;
        View firstChild = llm.findViewByPosition(firstPosition);

        if (firstPosition > 0
                && firstChild != null) {
            offsetHeight = (firstPosition - 1) * firstChild.getHeight() - firstChild.getTop() + DimenUtil.dpToPx(10.0f);
        }

        return offsetHeight;
    }

    @Override
    public void showRange(int itemCount, int positionStart) {
        if (currentView != listView) {
            return;
        }
        if (currentStateView instanceof AssetListController) {
            AssetListController controller = (AssetListController) currentStateView;
            controller.onItemRangeChanged(itemCount, positionStart);
        }
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    /**
     * The refresh frame is the root view that the owner adds to its layout.
     */
    public View getView2() {
        return refreshLayout;
    }


    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public void setFooterView(@NonNull View footerView) {
        // Passes the view to the adapter's setHeaderView.
        adapter.setHeaderView(footerView);
    }

    /** A refresh frame built in code: lets its owner run the inflation step (onFinishInflate) by hand. */
    private static final class CodeBuiltPtrFrameLayout extends PtrFrameLayout {
        CodeBuiltPtrFrameLayout(Context context) {
            super(context);
        }

        /**
         * Exposes the protected onFinishInflate; the constructor calls it once.
         */
        void finishInflate() {
            onFinishInflate();
        }
    }
}
