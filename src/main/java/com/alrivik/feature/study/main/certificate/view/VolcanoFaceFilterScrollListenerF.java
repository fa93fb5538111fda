/*
 * Each time a user drag begins on a VolcanoFaceFilterEffectMenuView list, sends StatsReporter a
 * tab-scroll event with the menu's current sub tab.
 */
package com.alrivik.feature.study.main.certificate.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;

import stats.StatsReporter;

public class VolcanoFaceFilterScrollListenerF extends RecyclerView.OnScrollListener {
    final VolcanoFaceFilterEffectMenuView menuView;
    private static transient ISurgeon $surgeonFlag;

    VolcanoFaceFilterScrollListenerF(VolcanoFaceFilterEffectMenuView volcanoFaceFilterEffectMenuView) {
        this.menuView = volcanoFaceFilterEffectMenuView;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
        // If InstrumentAPI.support reports a handler for key "1", the event is forwarded to
        // $surgeonFlag and no local report is made.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, rv, Integer.valueOf(newState)});
            return;
        }
        // The base callback runs before reporting.
        super.onScrollStateChanged(rv, newState);
        // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so the event fires once per drag start
        // and not for settling or idle.
        if (newState == 1) {
            HashMap<String, String> map = new HashMap<>();
            // The one map entry carries the sub tab as read at drag start.
            map.put("sub_tab", this.menuView.getSubTab());
            StatsReporter.reportTabScroll(map);
        }
    }
}
