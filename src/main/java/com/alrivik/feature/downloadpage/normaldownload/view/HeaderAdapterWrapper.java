/*
 * Puts a list of fixed header views in front of another RecyclerView adapter's items and presents
 * both as one adapter. Positions below the header count belong to headers. Every other position is
 * shifted down by that count before it reaches the wrapped adapter, and the observer registered in
 * the constructor shifts the wrapped adapter's change notifications up by the same amount. Each
 * header gets its own view type from a counter, which onCreateViewHolder matches to hand back the
 * stored header view inside a plain holder.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.downloadpage.normaldownload.DownloadPageViewHost;

import java.util.ArrayList;
import java.util.List;

public class HeaderAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Headers in display order; the header at index i is shown at adapter position i.
     */
    private final List<HeaderItem> headerItems = new ArrayList<>();
    private final RecyclerView.Adapter wrappedAdapter;

    private DownloadPageViewHost callback;
    /**
     * Next view type given to a header. It starts at 1 and only grows, so each header added gets a
     * distinct type.
     */
    private int nextItemId = 1;

    public HeaderAdapterWrapper(DownloadPageViewHost callback, @Nullable RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        this.callback = callback;
        // With no wrapped adapter nothing is observed, and the wrapper shows only headers.
        if (this.wrappedAdapter != null) {
            // Forwards each change in the wrapped adapter to this adapter's observers, so
            // RecyclerView sees the update at the shifted position.
            this.wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    HeaderAdapterWrapper.this.notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Example: with 2 headers, a change at wrapped position 0 is reported at
                    // position 2.
                    HeaderAdapterWrapper.this
                            .notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    HeaderAdapterWrapper.this
                            .notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    HeaderAdapterWrapper.this.notifyItemMoved(fromPosition + getHeaderCount(),
                            toPosition + getHeaderCount());
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    HeaderAdapterWrapper.this
                            .notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount,
                                               @Nullable Object payload) {
                    HeaderAdapterWrapper.this
                            .notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
                }

            });
        }
    }

    @Override
    public int getItemCount() {
        // Header count plus the wrapped count, or just the header count when there is no wrapped
        // adapter.
        return headerItems.size() + (this.wrappedAdapter == null ? 0 : this.wrappedAdapter.getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return headerItems.get(position).viewType;
        } else {
            // Example: position 3 with 2 headers asks the wrapped adapter about its position 1.
            final int adjPosition = position - getHeaderCount();
            return wrappedAdapter.getItemViewType(adjPosition);
        }
    }

    public void addHeaderView(View view) {
        // Post-increment: the first header gets type 1, the second type 2.
        final int viewType = nextItemId++;
        HeaderItem headerItem = new HeaderItem();
        headerItem.view = view;
        headerItem.viewType = viewType;
        headerItems.add(headerItem);
        // A full refresh, because a new header moves every wrapped item down one position.
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headerItems.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getHeaderCount()) {
            // Header views arrive fully built through addHeaderView, so there is nothing to bind.
            return;
        } else {
            final int adjPosition = position - getHeaderCount();
            //noinspection unchecked
            wrappedAdapter.onBindViewHolder(holder, adjPosition);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header types are checked first; only a type that no header owns goes to the wrapped
        // adapter.
        View headerItemView = null;
        for (HeaderItem headerItem : headerItems) {
            if (headerItem.viewType == viewType) {
                headerItemView = headerItem.view;
                break;
            }
        }
        if (headerItemView != null) {
            // The stored view gets RecyclerView layout params that span the parent's width and
            // wrap its own height.
            final ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            headerItemView.setLayoutParams(lp);

            return new HeaderViewHolder(headerItemView);
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Pairs a header view with the view type that addHeaderView gave it.
     */
    private static class HeaderItem {
        int viewType;
        View view;
    }
}
