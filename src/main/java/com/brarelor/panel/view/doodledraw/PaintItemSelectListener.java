/*
 * Selects the draw view's paint item when it is clicked, through SafeClickListener's onSafeClick,
 * leaving the meaning of selection to the draw view's selectItem.
 */
package com.brarelor.panel.view.doodledraw;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.SafeClickListener;

public final class PaintItemSelectListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final DoodleDrawView drawView;

    PaintItemSelectListener(DoodleDrawView doodleDrawView) {
        this.drawView = doodleDrawView;
    }

    @Override // listener.SafeClickListener
    protected void onSafeClick(View view) {
        ISurgeon sg = $surgeonFlag;
        if (InstrumentAPI.support(sg, "1")) {
            sg.surgeon$dispatch("1", new Object[]{this, view});
        } else {
            // The paint item is fetched from the draw view at click time via getPaintItemView
            // rather than held in this listener.
            this.drawView.selectItem(this.drawView.getPaintItemView());
        }
    }
}
