/*
 * Stand-in for the LoadMoreWrapper library's adapter (com.github.nukc.LoadMoreWrapper), which Maven
 * Central does not serve. It wraps a RecyclerView adapter, adds a footer row (the given footer
 * view) after its rows and, while load more is enabled, asks its listener for more once the
 * footer row is bound (the list reached its end).
 */
package com.github.nukc.LoadMoreWrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows a footer row only when a footer view was set, and asks for more only when that row is
 * bound. The library's adapter also supplies its own default footer, no-more and load-failed
 * views, none of which this stub has.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;

    /** Asked for more rows when the end of the list is reached. */
    public interface OnLoadMoreListener {
        void onLoadMore(Enabled enabled);
    }

    /** Whether more may be loaded; the listener turns it off when nothing follows. */
    public class Enabled {
        private boolean loadMoreEnabled = true;

        /**
         * Turning load more off here neither notifies the adapter nor removes the footer row,
         * which stays shown. The library's Enabled notifies the adapter so that the footer is
         * updated.
         */
        public void setLoadMoreEnabled(boolean enabled) {
            loadMoreEnabled = enabled;
            LoadMoreAdapter.this.loadMoreEnabled = enabled;
        }

        public boolean getLoadMoreEnabled() {
            return loadMoreEnabled && LoadMoreAdapter.this.loadMoreEnabled;
        }
    }

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private final Enabled enabled = new Enabled();
    @Nullable
    private View footerView;
    @Nullable
    private OnLoadMoreListener listener;
    private boolean loadMoreEnabled = true;

    @SuppressWarnings("unchecked")
    public LoadMoreAdapter(@NonNull RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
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
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void setFooterView(@Nullable View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(@Nullable OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        this.enabled.loadMoreEnabled = enabled;
    }

    public boolean getLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    private boolean hasFooter() {
        return footerView != null;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter() && position == adapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER && footerView != null) {
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            requestMore();
            return;
        }
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            requestMore();
            return;
        }
        adapter.onBindViewHolder(holder, position, payloads);
    }

    private void requestMore() {
        if (listener != null && loadMoreEnabled) {
            listener.onLoadMore(enabled);
        }
    }
}
