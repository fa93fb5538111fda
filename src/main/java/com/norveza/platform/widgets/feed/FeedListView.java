/*
 * Paged list view that puts a RecyclerView, optionally inside a SmartRefreshLayout, under a
 * StatefulLayout and switches between its loading, empty, error and normal views. Pull-to-refresh,
 * retry and load-more requests go to the FeedLoadListener when one is set, and otherwise to the
 * FeedDataManager. The data manager reports back through onLoadResult, which finishes the refresh,
 * updates the footer and schedules item exposure. initView must run first, since it creates the
 * RecyclerView that setDataAdapter, initExpose and getRecyclerView use. While attached and
 * following login, a change of user ID clears the items and reloads.
 */
package com.norveza.platform.widgets.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import com.norveza.platform.widgets.stateful.StatefulLayout;

import refresh.DecorateView;
import autoscroll.BarrageAutoScroller;
import exposure.ExposureListener;
import app.disposable.Cancelable;
import locator.ServiceLocator;

/**
 * 分页列表封装，支持下拉刷新、加载更多
 */
public class FeedListView extends StatefulLayout implements FeedDataManager.LoadResultListener {
    // 刷新容器
    private SmartRefreshLayout refreshLayout;
    // 列表
    private RecyclerView recyclerView;

    // 账号变化监听
    private Cancelable accountSubscription;

    /**
     * When true, an account listener is registered while the view is attached to the window.
     */
    private boolean followLogin;
    private FeedLoadListener loadListener;
    // 曝光辅助类
    private BarrageAutoScroller exposeHelper;
    private FeedDataManager<?, ?> dataManager;

    public FeedListView(@NonNull Context context) {
        this(context, null);
    }

    public FeedListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers refreshData as the state view callback.
        setOnStateViewCallback(this::refreshData);
    }

    /**
     * Only a change between zero and non-zero switches views: 0 to 5 shows the normal view, 5 to 0
     * shows the empty view, and 3 to 7 does nothing.
     */
    public static void onItemCountChanged(FeedListView feedListView, int oldCount, int curCount) {
        if (oldCount == 0 && curCount != 0) {
            feedListView.showNormalView();
        }
        if (oldCount != 0 && curCount == 0) {
            feedListView.showEmptyView();
        }
    }

    /**
     * 曝光可见条目
     */
    public void exposeCurrentItems() {
        // No-op until initExpose has created the helper; the call runs 500 ms later through the
        // view's message queue.
        if (exposeHelper != null) {
            postDelayed(() -> exposeHelper.exposeVisibleItems(), 500);
        }
    }

    /**
     * 初始化视图
     *
     * @param enableRefresh 是否允许下拉刷新
     * @param enableLoad    是否允许加载更多
     */
    public void initView(boolean enableRefresh, boolean enableLoad) {
        // Parent for the list: the refresh layout when refresh is enabled, and this view
        // otherwise.
        ViewGroup layoutTemp = this;
        if (enableRefresh) {
            refreshLayout = new SmartRefreshLayout(getContext());
            // Pull-to-refresh uses the load listener first, then the data manager. With neither
            // set, refreshLayout.finishRefresh() is called at once.
            refreshLayout.setOnRefreshListener(layout -> {
                if (loadListener != null) {
                    loadListener.refresh();
                } else {
                    if (dataManager != null) {
                        dataManager.refresh();
                    } else {
                        refreshLayout.finishRefresh();
                    }
                }
            });
            addView(refreshLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutTemp = refreshLayout;
        }

        if (enableLoad) {
            // Load-more requests take the same precedence as refresh, listener first and then data
            // manager; with neither set, nothing is requested.
            recyclerView = new LoadMoreRecycleView(getContext());
            ((LoadMoreRecycleView) recyclerView).setOnLoadMoreListener(loadMoreRecycleView -> {
                if (loadListener != null) {
                    loadListener.loadMore();
                } else {
                    if (dataManager != null) {
                        dataManager.loadMore();
                    }
                }
            });
        } else {
            recyclerView = new RecyclerView(getContext());
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 取消列表的过度动画效果
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        layoutTemp.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The outermost list container is handed to addExtraViews.
        if (refreshLayout != null) {
            addExtraViews(refreshLayout);
        } else {
            addExtraViews(recyclerView);
        }
    }

    /**
     * 初始化曝光
     *
     * @param exposureListener 曝光接口
     */
    public void initExpose(ExposureListener exposureListener) {
        // The helper is created once and reused; each call attaches it to the current list with
        // the given listener, so this needs initView first.
        if (exposeHelper == null) {
            exposeHelper = new BarrageAutoScroller();
            exposeHelper.setEnabled(true);
        }
        exposeHelper.attach(recyclerView, exposureListener);
    }

    /**
     * 更新加载更多状态
     *
     * @param success 是否加载更多成功
     * @param hasMore 是否有更多数据
     */
    public void updateFooterState(boolean success, boolean hasMore) {
        // Only a list built with load more enabled has a footer; exposure is scheduled either way.
        if (recyclerView instanceof LoadMoreRecycleView) {
            if (success) {
                ((LoadMoreRecycleView) recyclerView).setLoadResult(true, hasMore);
            } else {
                ((LoadMoreRecycleView) recyclerView).setLoadResult(false, hasMore);
            }
        }
        exposeCurrentItems();
    }

    public void refreshData() {
        // The loading view is shown first; if neither a listener nor a data manager is set, no
        // data is requested.
        showLoadingView();
        // 刷新接口
        if (loadListener != null) {
            loadListener.refresh();
        } else {
            if (dataManager != null) {
                dataManager.refresh();
            }
        }
    }

    @NonNull
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Nullable
    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check prevents a second registration when setFollowLoginState has already added
        // one.
        if (followLogin && accountSubscription == null) {
            accountSubscription = ServiceLocator.get(AccountManagerApi.class).registerUserChangeListener((oldUser, newUser) -> {
                // 登录用户变化时刷新
                if (!TextUtils.equals(oldUser.getUserId(), newUser.getUserId())) {
                    showLoadingView();
                    if (dataManager != null && dataManager.getAdapter() != null) {
                        dataManager.getAdapter().clearItems();
                    }
                    refreshData();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposed and cleared so that the next attach registers again.
        if (accountSubscription != null) {
            accountSubscription.dispose();
            accountSubscription = null;
        }
    }

    @Override
    public void onLoadResult(boolean success, boolean isAdapterEmpty, boolean hasMore) {
        // 刷新结束
        if (refreshLayout != null) {
            // The refresh header is finished on every result, success or not, including load-more
            // results.
            refreshLayout.finishRefresh();
        }
        // Example: a successful load that leaves the adapter empty shows the empty view and hides
        // the footer; a non-empty result with hasMore false shows the list, hands the final state
        // to the footer and then removes the footer row.
        if (isAdapterEmpty) {
            if (success) {
                showEmptyView();
            } else {
                showErrorView();
            }
            if (recyclerView instanceof LoadMoreRecycleView) {
                ((LoadMoreRecycleView) recyclerView).setFooterVisible(false);
            }
        } else {
            showNormalView();
            if (recyclerView instanceof LoadMoreRecycleView) {
                ((LoadMoreRecycleView) recyclerView).setLoadResult(success, hasMore);
                ((LoadMoreRecycleView) recyclerView).setFooterVisible(hasMore);
            }
        }
        exposeCurrentItems();
    }

    /**
     * 设置数据适配器
     */
    public void setDataAdapter(FeedDataManager<?, ?> dataManager) {
        // A null manager only clears the field; otherwise the adapter is attached, provided
        // initView has already created the list, and this view becomes the result listener.
        this.dataManager = dataManager;
        if (dataManager != null) {
            if (recyclerView != null && dataManager.getAdapter() != null) {
                // On a LoadMoreRecycleView, setAdapter wraps this adapter so that a footer row can
                // follow it.
                recyclerView.setAdapter(dataManager.getAdapter());
                dataManager.getAdapter().setHost(new FeedListHolder(this));
            }
            dataManager.setListener(this);
        }
    }

    /**
     * 设置加载监听
     */
    public void setFeedListLoadListener(FeedLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * 是否关注登录状态：登录用户信息变化时强制刷新
     */
    public void setFollowLoginState(boolean followLoginState) {
        this.followLogin = followLoginState;
        // When already attached, onAttachedToWindow has already run, so the listener is registered
        // here; passing false only clears the flag and leaves an existing subscription in place
        // until detach.
        if (isAttachedToWindow()) {
            // 已经拿到window了，没有监听的话需要立即添加
            if (this.followLogin && accountSubscription == null) {
                accountSubscription = ServiceLocator.get(AccountManagerApi.class).registerUserChangeListener((oldUser, newUser) -> {
                    // 登录用户变化时刷新
                    if (!TextUtils.equals(oldUser.getUserId(), newUser.getUserId())) {
                        showLoadingView();
                        if (dataManager != null && dataManager.getAdapter() != null) {
                            dataManager.getAdapter().clearItems();
                        }
                        refreshData();
                    }
                });
            }
        }
    }

    /**
     * 设置加载更多view，若开启加载更多支持，此view会作为列表底部的itemView，否则设置无效
     */
    public void setFooterLoadingView(LoadingLayout footerLoadingView) {
        if (recyclerView instanceof LoadMoreRecycleView) {
            ((LoadMoreRecycleView) recyclerView).setFooterLoadingView(footerLoadingView);
        }
    }

    /**
     * 设置刷新头
     */
    public void setHeaderLoadingView(View headerLoadingView) {
        if (refreshLayout != null) {
            // Wraps any view as a refresh header; this is ignored when refresh was not enabled in
            // initView.
            refreshLayout.setRefreshHeader(new SampleRefreshHeaderView(headerLoadingView));
        }
    }

    public void setRefreshHeader(@NonNull DecorateView curView) {
        // 是否支持刷新
        if (refreshLayout != null) {
            refreshLayout.setRefreshHeader(curView);
        }
    }
}
