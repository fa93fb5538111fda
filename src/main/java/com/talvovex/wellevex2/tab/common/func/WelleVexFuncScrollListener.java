/*
 * Tells the owning WelleVexFuncListWidget to schedule its report with a zero delay each time the
 * RecyclerView's scroll state returns to idle; dragging and settling states trigger nothing.
 */
package com.talvovex.wellevex2.tab.common.func;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class WelleVexFuncScrollListener extends RecyclerView.OnScrollListener {

    final WelleVexFuncListWidget listWidget;

    WelleVexFuncScrollListener(WelleVexFuncListWidget widget) {
        this.listWidget = widget;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            listWidget.scheduleReport(0L);
        }
    }

}
