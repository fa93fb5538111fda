/*
 * Watches a view's layout and, when its width or height changes, computes a column count from the
 * host's layout via CorrectiveTextLayout.columnCountOf and applies it to a RecyclerView grid or a
 * GridView. attach picks a corrector for the view type and stores it in the tracker field, and the
 * one layout listener forwards every layout pass to that tracker. Column changes are posted to the
 * view's message queue rather than applied inside the layout callback, and each is followed by an
 * adapter refresh.
 */
package app.layout.grid;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norveza.platform.reader.business.corrective.CorrectiveHost;
import com.norveza.platform.reader.business.corrective.CorrectiveTextLayout;

/**
 * 监听View的布局变化，大小改变时按{@link CorrectiveTextLayout}算出的列数修正RecyclerView或GridView的列数。
 */

public class CorrectiveLayoutAttacher {
    private CorrectorBase tracker;
    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only size counts, not position: a view shifted 10px right with its width still 300
            // gives sizeChanged false, and every corrector ignores such passes.
            boolean sizeChanged  = (right - left) != (oldRight - oldLeft) ||
                    (bottom - top) != (oldBottom - oldTop);
            if(tracker != null) tracker.onLayoutChanged(sizeChanged, left, top, right, bottom);
        }
    };

    /**
     * Any view that is neither a RecyclerView nor a GridView gets the base corrector, whose
     * callback does nothing; returns this for chaining.
     */
    public CorrectiveLayoutAttacher attach(@NonNull View receiver, @Nullable CorrectiveHost corrective) {

        /** 根据不同的布局类型区别处理 */
        if(receiver instanceof androidx.recyclerview.widget.RecyclerView) {
            tracker         = new RecyclerCorrector((androidx.recyclerview.widget.RecyclerView) receiver, corrective);
        } else if(receiver instanceof GridView) {
            tracker         = new GridCorrector((GridView) receiver, corrective);
        } else {
            tracker         = new CorrectorBase(corrective);
        }

        View tracked  = receiver;
        // Removing before adding keeps the listener registered at most once on this view, so
        // attaching the same view twice does not run each correction twice.
        tracked.removeOnLayoutChangeListener(layoutListener);
        tracked.addOnLayoutChangeListener(layoutListener);
        return this;
    }
    /**
     * Holds the host, which may be null, and ignores layout changes; the two subclasses override
     * onLayoutChanged.
     */
    private static class CorrectorBase {
        protected final CorrectiveHost       corrective;
        public CorrectorBase(@Nullable CorrectiveHost corrective) {
            this.corrective = corrective;
        }
        public void onLayoutChanged(boolean sizeChanged, int left, int top, int right, int bottom) {

        }
    }
    private static class RecyclerCorrector extends CorrectorBase {
        private final androidx.recyclerview.widget.RecyclerView                        recyclerView;

        public RecyclerCorrector(@NonNull androidx.recyclerview.widget.RecyclerView view, @Nullable CorrectiveHost corrective) {
            super(corrective);
            this.recyclerView   = view;
        }

        @Override
        public void onLayoutChanged(boolean sizeChanged, int left, int top, int right, int bottom) {
            // A null host disables correction, and a pass with unchanged size skips the column
            // computation.
            if (sizeChanged && corrective != null) {
                // The count is derived from the host's layout and the new bounds exactly as the
                // layout callback reported them.
                final int columnCount = CorrectiveTextLayout.columnCountOf(corrective.layout, left, top, right, bottom);
                androidx.recyclerview.widget.RecyclerView.LayoutManager manager = this.recyclerView.getLayoutManager();
                final androidx.recyclerview.widget.RecyclerView.Adapter                adapter     = this.recyclerView.getAdapter();
                // Only grid and staggered-grid managers have a span count; any other manager, or
                // none, leaves the view unchanged.
                if (manager instanceof GridLayoutManager) {
                    /** 重置列数 */
                    GridLayoutManager g = (GridLayoutManager) manager;
                    // Posting only when the count differs avoids a relayout and full adapter
                    // refresh on every resize; the update runs later from the view's queue, not
                    // inside the layout callback.
                    if(g.getSpanCount() != columnCount)
                        this.recyclerView.post(new GridSpanCountUpdater(manager, columnCount, adapter));
                } else if(manager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager s = (StaggeredGridLayoutManager) manager;
                    if(s.getSpanCount() != columnCount)
                        this.recyclerView.post(new StaggeredSpanCountUpdater(manager, columnCount, adapter));
                }
            }
        }

    }

    private static class GridCorrector extends CorrectorBase {
        private final GridView                        gridView;

        public GridCorrector(@NonNull GridView view, @Nullable CorrectiveHost corrective) {
            super(corrective);
            this.gridView   = view;
        }

        @Override
        public void onLayoutChanged(boolean sizeChanged, int left, int top, int right, int bottom) {
            if (sizeChanged && corrective != null) {
                final int columnCount = CorrectiveTextLayout.columnCountOf(corrective.layout, left, top, right, bottom);
                GridView g = this.gridView;
                // Same rule as the RecyclerView case: only a differing count is posted, and the
                // adapter captured here is the one refreshed.
                if(g.getNumColumns() != columnCount) {
                    final ListAdapter   adapter     = g.getAdapter();
                    g.post(() -> {
                        gridView.setNumColumns(columnCount);
                        // Only BaseAdapter exposes notifyDataSetChanged; other ListAdapter types
                        // get the new column count without a data refresh.
                        if(adapter instanceof BaseAdapter) {
                            BaseAdapter a   = (BaseAdapter) adapter;
                            a.notifyDataSetChanged();
                        }
                    });
                }
            }
        }

    }

}
