/*
 * Watches the list's scroll state. Once scrolling stops, it asks the widget to schedule auto-play
 * with no delay and hands the recycler view and widget config to ScrollIdleHandler; scroll deltas
 * are ignored.
 */
package com.talvovex.xchannel;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import scroll.ScrollIdleHandler;

public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    final XChannelWidget widget;

    RecyclerScrollListener(XChannelWidget widget) {
        super();
        this.widget = widget;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state does any work; dragging and settling pass through.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            widget.scheduleAutoPlay(0L);
            ScrollIdleHandler.onIdle(widget.listWidget.getRecyclerView(), widget.widgetConfig, null);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int i, int i1) {
        super.onScrolled(recyclerView, i, i1);

    }
}
