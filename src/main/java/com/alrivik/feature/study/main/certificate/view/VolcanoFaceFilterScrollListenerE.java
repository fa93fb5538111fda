/*
 * Reports a tab-scroll event to StatsReporter when the user starts dragging a list in a
 * VolcanoFaceFilterEffectMenuView, including the menu's sub tab.
 */
package com.alrivik.feature.study.main.certificate.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;

import stats.StatsReporter;

public class VolcanoFaceFilterScrollListenerE extends RecyclerView.OnScrollListener {
    final VolcanoFaceFilterEffectMenuView menuView;
    private static transient ISurgeon $surgeonFlag;

    VolcanoFaceFilterScrollListenerE(VolcanoFaceFilterEffectMenuView volcanoFaceFilterEffectMenuView) {
        this.menuView = volcanoFaceFilterEffectMenuView;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
        // A handler for key "1" found by InstrumentAPI.support takes over the event and the local
        // report is skipped.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, rv, Integer.valueOf(newState)});
            return;
        }
        // The superclass handling runs first.
        super.onScrollStateChanged(rv, newState);
        // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so only the start of a touch drag counts
        // and later state changes are ignored.
        if (newState == 1) {
            HashMap<String, String> map = new HashMap<>();
            // The sub tab is read from the menu when the drag starts.
            map.put("sub_tab", this.menuView.getSubTab());
            StatsReporter.reportTabScroll(map);
        }
    }
}
