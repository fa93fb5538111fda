/*
 * Splits positions into three bands: headers at 0 to h-1, the wrapped adapter's items next,
 * footers last, where h is the header count. Each position method first tests the header band,
 * then the footer band, and otherwise shifts the position by h and asks the wrapped adapter.
 * Headers and footers get FixedViewHolders under view types built from two large negative bases,
 * which onCreateViewHolder maps back to the list entry. The observer registered in the constructor
 * passes the wrapped adapter's changes on shifted by h, so it must be built before the wrapped
 * adapter starts changing.
 */
package com.talvovex.xlist.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter with header views before its items and footer views after them. Changes
 * of the wrapped adapter are passed on with the positions moved past the headers.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Headers take types from Integer.MIN_VALUE upward and footers from MIN_VALUE / 2 upward, so a
     * wrapped adapter type that falls in either range would be read as a header or footer in
     * onCreateViewHolder.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter inner;
    private final ArrayList<View> headers = new ArrayList<>();
    private final ArrayList<View> footers = new ArrayList<>();

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        this.inner = adapter;
        // Stable ids follow the wrapped adapter's setting, and getItemId gives headers and footers
        // their own negative ids.
        setHasStableIds(adapter.hasStableIds());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A moved range is sent one item at a time: with 2 headers, a move of 1 item from
                // 3 to 5 becomes notifyItemMoved(5, 7).
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + headers.size() + i, toPosition + headers.size() + i);
                }
            }
        });
    }

    public void addHeaderView(View view) {
        // Null and already added views are ignored; the new header goes last among the headers, so
        // its position is the new header count minus one.
        if (view != null && !headers.contains(view)) {
            headers.add(view);
            notifyItemInserted(headers.size() - 1);
        }
    }

    public void addFooterView(View view) {
        if (view != null && !footers.contains(view)) {
            footers.add(view);
            // Once the footer is added it is the last row, so its position is the full count minus
            // one.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public ArrayList<View> getHeaders() {
        return headers;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public boolean isHeaderPosition(int position) {
        return position >= 0 && position < headers.size();
    }

    public boolean isFooterPosition(int position) {
        int footerStart = headers.size() + inner.getItemCount();
        return position >= footerStart && position < footerStart + footers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER_BASE + position;
        }
        if (isFooterPosition(position)) {
            // The footer's index within the footers is added to the footer base, so the second
            // footer gets MIN_VALUE / 2 + 1.
            return TYPE_FOOTER_BASE + position - headers.size() - inner.getItemCount();
        }
        return inner.getItemViewType(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        if (isHeaderPosition(position)) {
            // Header 0 gets -1 and header 1 gets -2; footers continue below them, so with 2
            // headers footer 0 gets -3.
            return -1L - position;
        }
        if (isFooterPosition(position)) {
            return -1L - headers.size() - (position - headers.size() - inner.getItemCount());
        }
        return inner.getItemId(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
            // The view type minus its base is the index into the header list, the reverse of
            // getItemViewType.
            return new FixedViewHolder(detach(headers.get(viewType - TYPE_HEADER_BASE)));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size()) {
            return new FixedViewHolder(detach(footers.get(viewType - TYPE_FOOTER_BASE)));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are added ready-made, so only the wrapped adapter's holders are
        // bound, with the position shifted back by the header count.
        if (holder instanceof FixedViewHolder) {
            return;
        }
        inner.onBindViewHolder(holder, position - headers.size());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
            @NonNull List<Object> payloads) {
        if (holder instanceof FixedViewHolder) {
            return;
        }
        inner.onBindViewHolder(holder, position - headers.size(), payloads);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Headers and footers take the whole row of a staggered grid.
        if (holder instanceof FixedViewHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    private static View detach(View view) {
        // A view may have only one parent, and RecyclerView refuses to add a child that still has
        // one, so the view is first taken out of wherever it sits.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
