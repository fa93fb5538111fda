/*
 * RecyclerView that wraps the caller's adapter in WrapperAdapter, which appends the footer loading
 * view as one extra row while footerVisible is true and a footer view is set. The
 * BackClickListener added in the constructor calls startLoadMore near the end of the list. The
 * owner then reports the outcome through setLoadResult, which clears loadingMore and picks the
 * footer state. The package-private fields hold the state shared with that listener.
 */
package com.norveza.platform.widgets.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import locator.ServiceLocator;

/**
 * 支持加载更多的列表，默认预加载3个
 */
public class LoadMoreRecycleView extends RecyclerView {
    // 是否还有更多数据
    boolean hasMoreData;
    // 是否正在加载更多数据
    boolean loadingMore;
    // 预加载个数
    int preloadCount = 3;
    // 是否显示尾部
    boolean footerVisible;
    /**
     * One view instance, reused by onCreateViewHolder as the footer row.
     */
    private LoadingLayout footerView;
    WrapperAdapter wrapperAdapter;
    private OnLoadMoreListener loadMoreListener;

    public LoadMoreRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Load-more detection is active from construction, but it does nothing until the footer is
        // visible and more data is flagged.
        addOnScrollListener(new BackClickListener(this));
    }

    /**
     * 开始加载更多
     */
    void startLoadMore() {
        // Requires footerView to be set, since it is used without a null check. The footer enters
        // state 4, and loadingMore blocks further triggers until setLoadResult.
        footerView.setState(4);
        loadingMore = true;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /**
     * 加载结果变化
     *
     * @param success 是否加载成功
     * @param hasMore 是否有更多
     */
    public void setLoadResult(boolean success, boolean hasMore) {
        // Returns before touching any state when no footer or wrapper exists.
        if (footerView == null || wrapperAdapter == null) {
            return;
        }
        // 加载更多结束
        loadingMore = false;
        hasMoreData = hasMore;
        // Failure sets state 7, which the footer click handler treats as retryable; success with
        // more data sets state 4; the last page sets state 6 100 ms later.
        if (!success) {
            footerView.setState(7);
        } else if (hasMoreData) {
            footerView.setState(4);
        } else {
            // 延迟更新尾部状态
            postDelayed(() -> footerView.setState(6), 100);
        }
    }

    public boolean isShowFooter() {
        // Matches the condition under which WrapperAdapter counts the footer row.
        return footerVisible && footerView != null;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The first non-null adapter creates the wrapper, and a null before that is ignored. Later
        // calls, null included, swap the proxy inside the same wrapper, so the RecyclerView keeps
        // one adapter.
        if (wrapperAdapter == null) {
            if (adapter != null) {
                wrapperAdapter = new WrapperAdapter();
                wrapperAdapter.setProxyAdapter(adapter);
                super.setAdapter(wrapperAdapter);
            }
        } else {
            // 此处设置新适配器
            wrapperAdapter.setProxyAdapter(adapter);
        }
    }

    /**
     * 自定义尾部加载视图
     *
     * @param footerLoadingView 尾部加载视图
     */
    public void setFooterLoadingView(LoadingLayout footerLoadingView) {
        this.footerView = footerLoadingView;
        if (footerLoadingView != null) {
            // Full width and content height, so the footer fits as a list row.
            footerLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int defaultValue = AndroidUtils.DEFAULT_VALUE;
            // 构造失败点击事件
            if (TextUtils.equals(ServiceLocator.get(AppAbilityApi.class).getAppName(), "quark")) {
                footerLoadingView.setOnClickListener(v -> {
                    // Only a footer in the failure state 7 retries: it returns to state 4, sets
                    // loadingMore and calls the listener, just as startLoadMore does.
                    if (footerLoadingView.getState() == 7) {
                        footerView.setState(4);
                        loadingMore = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore(LoadMoreRecycleView.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置尾部加载是否显示
     */
    public void setFooterVisible(boolean visible) {
        // Repeated calls with the same value change nothing.
        if (footerVisible != visible) {
            footerVisible = visible;
            if (footerView != null && wrapperAdapter != null) {
                if (visible) {
                    // The flag is already set, so the count includes the footer: with 10 items the
                    // count is 11, and the footer is inserted at 10.
                    wrapperAdapter.notifyItemInserted(wrapperAdapter.getItemCount() - 1);
                } else {
                    // 尾部已隐藏，其原位置等于当前条目数
                    wrapperAdapter.notifyItemRemoved(wrapperAdapter.getItemCount());
                }
            }
        }
    }

    /**
     * 设置加载更多监听器
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setPreloadCount(int preloadCount) {
        // Number of rows left below the last visible one before loading starts; BackClickListener
        // compares against the wrapper count, footer included.
        this.preloadCount = preloadCount;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(LoadMoreRecycleView recycleView);
    }

    /**
     * Wraps the proxy adapter and adds the footer row after all of its items, so proxy positions
     * map one-to-one.
     */
    public class WrapperAdapter extends Adapter<ViewHolder> {
        @Nullable
        private Adapter<ViewHolder> proxyAdapter;
        /**
         * Forwards the proxy's change events to the wrapper's own observers with unchanged
         * positions, which holds because the footer comes after every proxy row. A range move is
         * forwarded as a single item move.
         */
        private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount, null);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        };

        @Override
        public int getItemCount() {
            if (proxyAdapter != null) {
                // Example: 10 proxy items give a count of 11 with a visible footer and 10
                // otherwise; with no proxy the count is 0 even if the footer is visible.
                return proxyAdapter.getItemCount() + (footerVisible && footerView != null ? 1 : 0);
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1000 marks the footer, so the proxy must not use it itself, or
            // onCreateViewHolder returns the footer holder for its rows.
            if (proxyAdapter != null && position < proxyAdapter.getItemCount()) {
                return proxyAdapter.getItemViewType(position);
            }
            // 尾部加载更多view
            return 1000;
        }

        public void setProxyAdapter(@Nullable Adapter<ViewHolder> proxyAdapter) {
            // The old adapter is unregistered first so that its later changes no longer reach this
            // wrapper; the full refresh then rebinds every row.
            if (this.proxyAdapter != null) {
                this.proxyAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            this.proxyAdapter = proxyAdapter;
            if (this.proxyAdapter != null) {
                this.proxyAdapter.registerAdapterDataObserver(dataObserver);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // Each lifecycle callback is passed to the proxy, when one is set, before the base
            // implementation runs.
            if (proxyAdapter != null) {
                proxyAdapter.onAttachedToRecyclerView(recyclerView);
            }
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The footer row is not bound here; its content changes through setState on the footer
            // view.
            if (proxyAdapter != null && position < proxyAdapter.getItemCount()) {
                proxyAdapter.onBindViewHolder(holder, position);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Always returns a holder around the same footerView.
            if (viewType == 1000) {
                return new FooterViewHolder(footerView);
            }
            if (proxyAdapter != null) {
                return proxyAdapter.onCreateViewHolder(parent, viewType);
            }
            // Any non-footer type fails at once when there is no proxy.
            throw new RuntimeException("No proxy adapter.");
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            if (proxyAdapter != null) {
                proxyAdapter.onDetachedFromRecyclerView(recyclerView);
            }
            super.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            // The proxy's return value is ignored; the result comes from the base adapter.
            if (proxyAdapter != null) {
                proxyAdapter.onFailedToRecycleView(holder);
            }
            return super.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (proxyAdapter != null) {
                proxyAdapter.onViewAttachedToWindow(holder);
            }
            super.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (proxyAdapter != null) {
                proxyAdapter.onViewDetachedFromWindow(holder);
            }
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (proxyAdapter != null) {
                proxyAdapter.onViewRecycled(holder);
            }
            super.onViewRecycled(holder);
        }
    }

    /** Holds the footer row (the loading view) at the end of the wrapped list. */
    private static final class FooterViewHolder extends ViewHolder {
        FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
