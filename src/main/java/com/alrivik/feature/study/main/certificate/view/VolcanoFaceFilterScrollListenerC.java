/*
 * On each user drag start in a VolcanoFaceFilterEffectMenuView list, reports a tab-scroll stats
 * event keyed by the menu's sub tab.
 */
package com.alrivik.feature.study.main.certificate.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;

import stats.StatsReporter;

public class VolcanoFaceFilterScrollListenerC extends RecyclerView.OnScrollListener {
    final VolcanoFaceFilterEffectMenuView menuView;
    private static transient ISurgeon $surgeonFlag;

    VolcanoFaceFilterScrollListenerC(VolcanoFaceFilterEffectMenuView volcanoFaceFilterEffectMenuView) {
        this.menuView = volcanoFaceFilterEffectMenuView;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
        // A handler registered for key "1" through InstrumentAPI receives the event in place of
        // the local logic.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, rv, Integer.valueOf(newState)});
            return;
        }
        // The superclass callback runs before any reporting.
        super.onScrollStateChanged(rv, newState);
        // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so settling and idle transitions send
        // nothing.
        if (newState == 1) {
            HashMap<String, String> map = new HashMap<>();
            // Uses the menu's sub tab at the time the drag starts.
            map.put("sub_tab", this.menuView.getSubTab());
            StatsReporter.reportTabScroll(map);
        }
    }
}
