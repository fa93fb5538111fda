/*
 * Staggered grid layout manager bound to one SQRecyclerView. Like the grid variant, it calls the
 * view's render-complete listener after each completed layout and routes smooth scroll requests
 * through the view's scrollIndicator scroller.
 */
package com.norveza.platform.widgets.recycler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bravadex.android.template.core.TemplateCallback;

class ScrollableStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    final SQRecyclerView recyclerView;


    ScrollableStaggeredGridLayoutManager(SQRecyclerView recyclerView, int spanCount, int orientation) {
        super(spanCount,orientation);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);

        // A non-TemplateCallback stored in renderCompleteCallback makes this cast throw
        // ClassCastException.
        if (recyclerView.renderCompleteCallback != null){
            ((TemplateCallback) recyclerView.renderCompleteCallback).listener.onRenderComplete();
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        super.smoothScrollToPosition(recyclerView, state, position);

        // The field, not the parameter, supplies scrollIndicator; starting it replaces the
        // scroller that super just started for the same position.
        SQRecyclerView sqRecyclerView = this.recyclerView;
        sqRecyclerView.scrollIndicator.setTargetPosition(position);
        startSmoothScroll(sqRecyclerView.scrollIndicator);
    }
}
