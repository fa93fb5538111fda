/*
 * Tracks a load-more footer row for a BaseRecyclerAdapter and asks an OnLoadMoreListener for the
 * next page. The adapter calls checkLoadMore as rows are bound, and a tap wired by bindRetryClick
 * goes through triggerLoadMore. Both set the status to Loading before calling the listener, so a
 * page is requested once until the caller reports back with loadMoreComplete, loadMoreEnd or
 * loadMoreFail. Those calls and setLoadMoreEnabled notify the row at position getItemSize(), and
 * canLoadMore decides whether that row exists at all.
 */
package com.norveza.platform.widgets.recycler.adapter.loadmore;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import recycler.adapter.BaseRecyclerAdapter;
import loadmoreview.LoadMoreView;
import loadmoreview.PullToRefreshConfig;

public class LoadMoreDelegate {


    public interface OnLoadMoreListener {

        void onLoadMore();

    }

    private final BaseRecyclerAdapter adapter;

    private boolean loadMoreEnabled;

    private boolean autoLoadMore = true;

    /**
     * Only Complete lets checkLoadMore fire, and a footer tap fires on Complete or Fail.
     */
    private LoadMoreStatus loadMoreStatus = LoadMoreStatus.Complete;

    /**
     * When true together with End status, canLoadMore turns false and the footer row is dropped.
     */
    private boolean loadMoreEndGone = false;

    OnLoadMoreListener loadMoreListener;

    private LoadMoreView loadMoreView = new PullToRefreshConfig();

    public LoadMoreDelegate(@NonNull BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Only the last bound position starts a load, and only when idle with auto mode on. For
     * example, with getItemCount() of 11, positions 0 to 9 return and position 10 goes on.
     */
    public void checkLoadMore(int position) {
        if (!canLoadMore()) {
            return;
        }
        if (position < adapter.getItemCount() - 1) {
            return;
        }
        if (loadMoreStatus != LoadMoreStatus.Complete) {
            return;
        }
        if (loadMoreStatus == LoadMoreStatus.Loading) {
            return;
        }
        if (!autoLoadMore) {
            return;
        }

        // Set before the listener runs, so binding the last row again before the caller reports
        // back does not ask for the same page twice.
        loadMoreStatus = LoadMoreStatus.Loading;

        View recyclerView = adapter.getRecyclerView();
        if (recyclerView != null) {
            // Posting moves the listener out of the bind that called this, to a later turn of the
            // view's message queue, so it can change the adapter's data; with no RecyclerView it
            // runs at once.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        } else {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    /** Whether binding the last row loads the next page by itself (on by default). */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public LoadMoreStatus getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public LoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    /**
     * True only with a listener, loading enabled, at least one data item, and no End state that
     * asked to hide the footer.
     */
    public boolean canLoadMore() {
        if (loadMoreListener == null || !loadMoreEnabled) {
            return false;
        }
        if (loadMoreStatus == LoadMoreStatus.End && loadMoreEndGone) {
            return false;
        }
        return adapter.getItemSize() > 0;
    }

    public void loadMoreComplete() {
        if (!canLoadMore()) {
            return;
        }
        loadMoreStatus = LoadMoreStatus.Complete;
        adapter.notifyItemChanged(adapter.getItemSize());
    }

    /**
     * With true, End plus hidden makes canLoadMore false, so the row is reported removed and later
     * report calls are ignored until enableLoadMore puts the status back to Complete; with false
     * the row stays and is redrawn.
     */
    public void loadMoreEnd(boolean isLoadMoreEndGone) {
        if (!canLoadMore()) {
            return;
        }
        loadMoreEndGone = isLoadMoreEndGone;
        loadMoreStatus = LoadMoreStatus.End;
        if (isLoadMoreEndGone) {
            adapter.notifyItemRemoved(adapter.getItemSize());
        } else {
            adapter.notifyItemChanged(adapter.getItemSize());
        }
    }

    public void loadMoreFail() {
        if (!canLoadMore()) {
            return;
        }
        loadMoreStatus = LoadMoreStatus.Fail;
        adapter.notifyItemChanged(adapter.getItemSize());
    }

    /**
     * Resets to Complete but does not notify the adapter, so this call alone does not redraw the
     * footer; without a listener it does nothing.
     */
    public void enableLoadMore() {
        if (loadMoreListener != null) {
            loadMoreEnabled = true;
            loadMoreStatus = LoadMoreStatus.Complete;
        }
    }

    /**
     * Notifies only when canLoadMore flips: true to false reports the footer removed, false to
     * true resets to Complete and reports it inserted. With no data items canLoadMore stays false
     * both ways and nothing is notified.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        boolean oldCanLoadMore = canLoadMore();
        this.loadMoreEnabled = loadMoreEnabled;
        boolean newCanLoadMore = canLoadMore();
        if (oldCanLoadMore) {
            if (!newCanLoadMore) {
                adapter.notifyItemRemoved(adapter.getItemSize());
            }
        } else {
            if (newCanLoadMore) {
                loadMoreStatus = LoadMoreStatus.Complete;
                adapter.notifyItemInserted(adapter.getItemSize());
            }
        }
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    /**
     * Also enables loading, but sends no adapter notification, so a list already shown does not
     * gain the footer row from this call alone.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
        this.loadMoreEnabled = true;
    }

    /**
     * Taps retry from Fail or load by hand from Complete; taps while Loading or after End do
     * nothing.
     */
    public void bindRetryClick(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loadMoreStatus == LoadMoreStatus.Fail) {
                    triggerLoadMore(LoadMoreDelegate.this);
                } else if (loadMoreStatus == LoadMoreStatus.Complete) {
                    triggerLoadMore(LoadMoreDelegate.this);
                }
            }
        });
    }

    /**
     * Skips the canLoadMore and last-position checks of checkLoadMore, redraws the footer in its
     * Loading look, then calls the listener the same posted way.
     */
    static void triggerLoadMore(LoadMoreDelegate delegate) {
        if (delegate.loadMoreStatus != LoadMoreStatus.Loading) {
            delegate.loadMoreStatus = LoadMoreStatus.Loading;
            final BaseRecyclerAdapter adapter = delegate.adapter;
            adapter.notifyItemChanged(adapter.getItemSize());
            delegate.loadMoreStatus = LoadMoreStatus.Loading;

            View recyclerView = adapter.getRecyclerView();
            if (recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate.loadMoreListener != null) {
                            delegate.loadMoreListener.onLoadMore();
                        }
                    }
                });
            } else {
                if (delegate.loadMoreListener != null) {
                    delegate.loadMoreListener.onLoadMore();
                }
            }

        }
    }

}
