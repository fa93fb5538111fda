/*
 * Logs a tab-scroll stats event, tagged with the owning VolcanoFaceFilterEffectMenuView's sub tab,
 * whenever a user drag on the list begins.
 */
package com.alrivik.feature.study.main.certificate.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;

import stats.StatsReporter;

public class VolcanoFaceFilterScrollListenerD extends RecyclerView.OnScrollListener {
    final VolcanoFaceFilterEffectMenuView menuView;
    private static transient ISurgeon $surgeonFlag;

    VolcanoFaceFilterScrollListenerD(VolcanoFaceFilterEffectMenuView volcanoFaceFilterEffectMenuView) {
        this.menuView = volcanoFaceFilterEffectMenuView;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
        // When InstrumentAPI.support reports a handler for key "1", $surgeonFlag gets the event
        // and the report below does not run.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, rv, Integer.valueOf(newState)});
            return;
        }
        // The default handling is kept before reporting.
        super.onScrollStateChanged(rv, newState);
        // State 1 is RecyclerView.SCROLL_STATE_DRAGGING. Settling after a fling and becoming idle
        // are not reported.
        if (newState == 1) {
            HashMap<String, String> map = new HashMap<>();
            // The map holds one entry, the sub tab read when the drag begins.
            map.put("sub_tab", this.menuView.getSubTab());
            StatsReporter.reportTabScroll(map);
        }
    }
}
