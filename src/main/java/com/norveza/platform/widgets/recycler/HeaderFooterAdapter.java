/*
 * Wraps a list adapter so that fixed header views come before its items and footer views come
 * after them, with every item position shifted by the enabled header count. Header view types
 * start at -2000 and footer types at -3000, and onCreateViewHolder turns them back into list
 * indexes. Bind, attach, detach and recycle calls for real items are passed on to the inner
 * adapter with the shift removed. An observer on the inner adapter re-posts its change events with
 * shifted positions, and a span lookup installed on a grid manager gives fixed views a full row.
 * The header and footer lists are held by reference, so later additions by the owner count once
 * the adapter is notified.
 */
package com.norveza.platform.widgets.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    private List<View> headerViews;
    private List<View> footerViews;
    /**
     * This is never another HeaderFooterAdapter, because the constructor unwraps one.
     */
    private RecyclerView.Adapter<VH> wrappedAdapter;
    private HeaderAwareSpanSizeLookup spanSizeLookup;
    /**
     * Set only by attachLayoutManager; until then the span lookup answers 1 for every position.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * When false, headers are left out of counts, types and positions, but the views stay in
     * headerViews.
     */
    private boolean headerEnabled = true;
    private boolean footerEnabled = true;

    HeaderFooterAdapter(@NonNull RecyclerView.Adapter adapter, @NonNull List<View> headerViews, @NonNull List<View> footerViews){
        // When rewrapping an existing wrapper, this takes its inner adapter and first unregisters
        // the old wrapper's observer. That way only this wrapper hears the inner adapter's
        // changes, and wrappers never nest.
        if (adapter instanceof HeaderFooterAdapter){
            HeaderFooterAdapter af = (HeaderFooterAdapter) adapter;
            if (af.wrappedAdapter != null && af.dataObserver != null) {
                af.wrappedAdapter.unregisterAdapterDataObserver(af.dataObserver);
            }
            adapter = af.wrappedAdapter;
        }
        this.wrappedAdapter = adapter;
        this.footerViews = footerViews;
        this.headerViews = headerViews;
        spanSizeLookup = new HeaderAwareSpanSizeLookup();
        // dataObserver comes from a field initializer, so it already exists here; from this point
        // on, inner changes are forwarded.
        adapter.registerAdapterDataObserver(dataObserver);
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount() + (headerEnabled ? headerViews.size() : 0) + (footerEnabled ? footerViews.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = headerEnabled ? headerViews.size() : 0;
        int dataCount = wrappedAdapter.getItemCount();
        if (headerCount > 0 && position < headerCount) {
            // With 2 headers and 5 items, position 1 gives -1999, and position 7 gives -3000 + 7 -
            // 2 - 5 = -3000, the first footer. The inner adapter's own types must stay outside
            // -3000..-1001, or they would be taken for headers or footers.
            return -2000 + position;
        } else if (position >= headerCount + dataCount) {
            return -3000 + position - headerCount - dataCount;
        } else {
            return wrappedAdapter.getItemViewType(position - headerCount);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        // Header and footer holders already show their fixed view, so nothing is bound. These
        // ranges accept up to 1000 headers and 1000 footers.
        if ((itemType < -1000 && itemType >= -2000) || (itemType >= -3000 && itemType < -2000)) return;
        ((RecyclerView.Adapter) this.wrappedAdapter).onBindViewHolder(holder, position - (headerEnabled ? headerViews.size() : 0));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < -1000 && viewType >= -2000) {
            // Subtracting -2000 undoes the header offset, so type -1999 gives index 1.
            View child = headerViews.get(viewType - -2000);
            return new FixedViewHolder(child);
        } else if (viewType < -2000 && viewType >= -3000) {
            View child = footerViews.get(viewType - -3000);
            return new FixedViewHolder(child);
        } else {
            return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int itemType = holder.getItemViewType();
        // Fixed views take the whole row in a staggered grid and are not reported to the inner
        // adapter.
        if ((itemType < -1000 && itemType >= -2000) || (itemType >= -3000 && itemType < -2000)) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }else {
            ((RecyclerView.Adapter) wrappedAdapter).onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ((RecyclerView.Adapter) wrappedAdapter).onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        ((RecyclerView.Adapter) wrappedAdapter).onViewRecycled(holder);
    }

    void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
        // Every item position shifts by the header count, so a full refresh is posted rather than
        // a range change.
        notifyDataSetChanged();
    }

    void attachLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager)layoutManager;
            // The grid's current lookup becomes the delegate for real items. The identity check
            // stops this lookup from becoming its own delegate when it is attached again to the
            // same grid.
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            if (lookup != spanSizeLookup) {
                spanSizeLookup.setSpanSizeLookup(lookup);
            }
            gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // An empty payload list means a full bind, which skips fixed views. A non-empty one goes
        // straight to the inner adapter with the header-shifted position.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            wrappedAdapter.onBindViewHolder((VH) holder, position - getHeaderCount(this), payloads);
        }
    }

    private class FixedViewHolder extends RecyclerView.ViewHolder {

        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * In a grid, a header or footer fills the whole row, and real items get their span from the
     * delegate, with the header count removed from the position.
     */
    class HeaderAwareSpanSizeLookup extends BaseSpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            if (gridLayoutManager == null) {
                return 1;
            }
            int headerCount = getHeaderCount(HeaderFooterAdapter.this);
            if (headerCount > 0 && position < headerCount) {
                // With 3 spans and 1 header, position 0 spans 3, and position 1 asks the delegate
                // about item 0.
                return gridLayoutManager.getSpanCount();
            }
            if (position >= headerCount + wrappedAdapter.getItemCount()) {
                return gridLayoutManager.getSpanCount();
            }
            // delegate is the lookup held by BaseSpanSizeLookup for the wrapped items
            if (delegate == null) {
                return 1;
            } else {
                return delegate.getSpanSize(position - headerCount);
            }
        }

        @Override
        void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
            GridLayoutManager.SpanSizeLookup current = delegate;
            // If the delegate is itself a BaseSpanSizeLookup, a plain lookup is handed down to it
            // so the chain of wrapping lookups is kept; otherwise the delegate is replaced.
            if (current instanceof BaseSpanSizeLookup && !(spanSizeLookup instanceof BaseSpanSizeLookup)) {
                ((BaseSpanSizeLookup) current).setSpanSizeLookup(spanSizeLookup);
            } else {
                delegate = spanSizeLookup;
            }
        }
    }

    private static int getHeaderCount(HeaderFooterAdapter adapter) {
        // This is the header count as it appears in positions: zero while headers are disabled.
        return adapter.headerEnabled ? adapter.headerViews.size() : 0;
    }

    /**
     * Re-posts the inner adapter's events on this adapter with positions moved past the enabled
     * headers. For example, with 2 headers, an insert at inner position 0 becomes an insert at 2.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderCount(HeaderFooterAdapter.this), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(HeaderFooterAdapter.this), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemRangeChanged(fromPosition + getHeaderCount(HeaderFooterAdapter.this),
                    toPosition + getHeaderCount(HeaderFooterAdapter.this) + itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(HeaderFooterAdapter.this), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCount(HeaderFooterAdapter.this), itemCount, payload);
        }
    };
}
