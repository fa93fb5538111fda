/*
 * Runnable posted by the layout corrector that sets a StaggeredGridLayoutManager's span count,
 * then refreshes the adapter so shown items rebind under the new column count.
 */
package app.layout.grid;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class StaggeredSpanCountUpdater implements Runnable {
    public final RecyclerView.LayoutManager layoutManager;
    public final int                        spanCount;
    public final RecyclerView.Adapter       adapter;

    public StaggeredSpanCountUpdater(RecyclerView.LayoutManager layoutManager, int spanCount, RecyclerView.Adapter adapter) {
        this.layoutManager  = layoutManager;
        this.spanCount      = spanCount;
        this.adapter        = adapter;
    }
    /**
     * The cast is unchecked, so the stored manager must be a StaggeredGridLayoutManager.
     */
    @Override
    public final void run() {
        ((StaggeredGridLayoutManager) this.layoutManager).setSpanCount(this.spanCount);
        // A null adapter is allowed; the span count is still applied.
        if(this.adapter != null) this.adapter.notifyDataSetChanged();
    }
}
