/*
 * Passes a tap on the bottom bar's secondary control to PaintBottomLayout.handleSecondaryClick for
 * its layout. The exception is when the static hook reports support for key "1", in which case the
 * hook receives this and the view instead.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.SafeClickListener;

public class PaintBottomSecondaryClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;

    final PaintBottomLayout layout;

    PaintBottomSecondaryClickListener(PaintBottomLayout layout) {
        this.layout = layout;
    }

    @Override
    protected void onSafeClick(View v) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, v});
        } else {
            PaintBottomLayout.handleSecondaryClick(layout);
        }
    }
}
