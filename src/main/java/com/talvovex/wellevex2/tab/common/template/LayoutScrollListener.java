/*
 * Starts an exposure check in the text layout each time its list stops scrolling.
 */
package com.talvovex.wellevex2.tab.common.template;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LayoutScrollListener extends RecyclerView.OnScrollListener {
    final WelleVex2TemplateTextLayout layout;

    LayoutScrollListener(WelleVex2TemplateTextLayout textLayout) {
        super();
        layout = textLayout;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state triggers the check, so dragging and settling pass without one.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            layout.scheduleExposeCheck(0L);
        }
    }
}
