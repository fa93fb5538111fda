/*
 * Grid layout manager bound to one SQRecyclerView. After each completed layout it calls the
 * render-complete listener stored on that view, and each smooth scroll request ends by retargeting
 * and starting that view's scrollIndicator scroller.
 */
package com.norveza.platform.widgets.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.TemplateCallback;

class ScrollableGridLayoutManager extends GridLayoutManager {

    final SQRecyclerView recyclerView;

    ScrollableGridLayoutManager(SQRecyclerView recyclerView,Context context, int spanCount) {
        super(context,spanCount);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);

        // renderCompleteCallback must be a TemplateCallback, or this cast throws
        // ClassCastException.
        if (recyclerView.renderCompleteCallback != null){
            ((TemplateCallback) recyclerView.renderCompleteCallback).listener.onRenderComplete();
        }

    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        super.smoothScrollToPosition(recyclerView, state, position);

        // startSmoothScroll replaces the scroller that super just started, so the view's shared
        // scrollIndicator drives the scroll to the position.
        SQRecyclerView sqRecyclerView = this.recyclerView;
        sqRecyclerView.scrollIndicator.setTargetPosition(position);
        startSmoothScroll(sqRecyclerView.scrollIndicator);

    }
}
