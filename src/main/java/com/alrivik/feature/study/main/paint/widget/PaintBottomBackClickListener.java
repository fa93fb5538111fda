package com.alrivik.feature.study.main.paint.widget;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.SafeClickListener;

/**
 * Turns a back tap into the view model's exit event with no payload. The event's observers
 * decide what back does.
 */
public class PaintBottomBackClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;

    final PaintBottomLayout layout;

    PaintBottomBackClickListener(PaintBottomLayout layout) {
        this.layout = layout;
    }

    @Override
    protected void onSafeClick(View v) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, v});
        } else {
            PaintBottomLayout.getViewModel(layout).getExitEvent().emit(null);
        }
    }
}
