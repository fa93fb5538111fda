/*
 * Opens the container's mini panel when the user starts dragging the create tab's list while it
 * has items. Scrolled events get no handling beyond the RecyclerView default.
 */
package com.talvovex.home.tab.create_v2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@SuppressWarnings("all")
public class CreateTabScrollListener extends RecyclerView.OnScrollListener {
    private static transient /* synthetic */ ISurgeon $surgeonFlag;
    final ASHomeCreateTabContainer container;

    CreateTabScrollListener(ASHomeCreateTabContainer container) {
        this.container = container;
    }

    public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, view, Integer.valueOf(state)});
            return;
        }
        super.onScrollStateChanged(view, state);
        // Only the start of a drag counts; idle and settling transitions return here, so settling
        // after a fling never opens the panel.
        if (state != RecyclerView.SCROLL_STATE_DRAGGING) {
            return;
        }
        // An empty list never opens the panel, even while it is being dragged.
        if (ASHomeCreateTabContainer.hasItemsStatic(container)) {
            ASHomeCreateTabContainer.openMiniPanel(container);
        }
    }

    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, view, Integer.valueOf(dx), Integer.valueOf(dy)});
            return;
        }
        super.onScrolled(view, dx, dy);
    }
}
