/*
 * Runnable posted by the layout corrector that sets a GridLayoutManager's span count, then
 * refreshes the adapter so shown items rebind under the new column count.
 */
package app.layout.grid;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpanCountUpdater implements Runnable {
    public final RecyclerView.LayoutManager layoutManager;
    public final int                        spanCount;
    public final RecyclerView.Adapter       adapter;

    public GridSpanCountUpdater(RecyclerView.LayoutManager layoutManager, int spanCount, RecyclerView.Adapter adapter) {
        this.layoutManager  = layoutManager;
        this.spanCount      = spanCount;
        this.adapter        = adapter;
    }
    /**
     * The cast is unchecked, so the stored manager must be a GridLayoutManager.
     */
    @Override
    public final void run() {
        ((GridLayoutManager) this.layoutManager).setSpanCount(this.spanCount);
        // A null adapter is allowed; the span count is still applied.
        if(this.adapter != null) this.adapter.notifyDataSetChanged();
    }
}
