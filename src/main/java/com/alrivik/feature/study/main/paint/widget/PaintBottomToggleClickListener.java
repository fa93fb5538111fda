/*
 * Flips the select-all state on a tap and records the matching stat through ThreadManager.execute
 * rather than inside the click. It reads the current pair and writes the opposite selection with
 * true as the second element. It then hands the previous selection to PaintBottomToggleTask.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.util.Pair;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.ucweb.common.util.thread.ThreadManager;

public class PaintBottomToggleClickListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;

    final PaintBottomLayout layout;

    PaintBottomToggleClickListener(PaintBottomLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        Pair<Boolean, Boolean> state = PaintBottomLayout.getViewModel(layout).getSelectAllState().getValue();
        // A null state, or a first element that is not TRUE, counts as unselected, so the first
        // tap selects all.
        final boolean selected = state != null && state.first == Boolean.TRUE;
        PaintBottomLayout.getViewModel(layout).getSelectAllState().setValue(Pair.create(!selected, true));
        ThreadManager.execute(new PaintBottomToggleTask(this, selected));
    }
}
