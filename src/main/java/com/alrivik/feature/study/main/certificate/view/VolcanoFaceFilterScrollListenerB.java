/*
 * Sends a tab-scroll stats event each time the user begins dragging a list in a
 * VolcanoFaceFilterEffectMenuView, carrying the menu's sub tab.
 */
package com.alrivik.feature.study.main.certificate.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;

import stats.StatsReporter;

public class VolcanoFaceFilterScrollListenerB extends RecyclerView.OnScrollListener {
    final VolcanoFaceFilterEffectMenuView menuView;
    private static transient ISurgeon $surgeonFlag;

    VolcanoFaceFilterScrollListenerB(VolcanoFaceFilterEffectMenuView volcanoFaceFilterEffectMenuView) {
        this.menuView = volcanoFaceFilterEffectMenuView;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
        // If InstrumentAPI.support finds a handler for key "1", $surgeonFlag takes the event and
        // the local report is skipped.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, rv, Integer.valueOf(newState)});
            return;
        }
        // Base handling runs first.
        super.onScrollStateChanged(rv, newState);
        // State 1 is RecyclerView.SCROLL_STATE_DRAGGING: only a touch drag triggers the report,
        // not flings settling or returning to idle.
        if (newState == 1) {
            HashMap<String, String> map = new HashMap<>();
            // The sub tab value is taken from the menu at the moment of the drag.
            map.put("sub_tab", this.menuView.getSubTab());
            StatsReporter.reportTabScroll(map);
        }
    }
}
