/*
 * Handles a tap on the paint bottom bar's automatic tab through the layout's view model. Every tap
 * that reaches the local body emits the auto-tab click event. When the checked tab is AUTOMATIC,
 * the tap also resets select-all, records an auto-paint "cancel" stat and switches the tab to
 * MANUAL. Otherwise it records a tab-click stat. The checked tab is read again before each step
 * and changed only at the very end, so each check sees the tab as it was before this handler
 * changed it.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.util.Pair;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;

import listener.SafeClickListener;
import paintstat.PaintStatHelper;

public class PaintBottomAutoTabClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;

    final PaintBottomLayout layout;

    PaintBottomAutoTabClickListener(PaintBottomLayout layout) {
        this.layout = layout;
    }

    @Override
    protected void onSafeClick(View v) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        PaintBottomLayout.getViewModel(layout).getAutoTabClickEvent().emit(null);
        if (PaintBottomLayout.getViewModel(layout).getCheckedTab().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
            // Pair(false, false) turns select-all off. The toggle listener writes true as the
            // second element, but this reset writes false.
            PaintBottomLayout.getViewModel(layout).getSelectAllState().setValue(Pair.create(false, false));
        }
        if (PaintBottomLayout.getViewModel(layout).getCheckedTab().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
            PaintStatHelper.statAutoPaint(PaintBottomLayout.getWindowParams(layout), PaintBottomLayout.getViewModel(layout).getStatParams(), "cancel");
        } else {
            // This branch runs only when the tab was not AUTOMATIC at the check above. The third
            // argument re-reads the same value, so it is false unless the value changed in
            // between.
            PaintStatHelper.statTabClick(PaintBottomLayout.getWindowParams(layout), PaintBottomLayout.getViewModel(layout).getStatParams(),
                    PaintBottomLayout.getViewModel(layout).getCheckedTab().getValue()
                            == PaintViewModel.CheckedTab.AUTOMATIC);
        }
        if (PaintBottomLayout.getViewModel(layout).getCheckedTab().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
            // Done last so the stat branch above still saw AUTOMATIC. Tapping the auto tab while
            // it is checked therefore returns to MANUAL.
            PaintBottomLayout.getViewModel(layout).getCheckedTab().setValue(PaintViewModel.CheckedTab.MANUAL);
        }
    }
}
