/*
 * Acts as a one-shot layout listener. On its first callback it records in the window's completer
 * whether the window has a positive measured width, then unregisters itself from the window's
 * recycler view.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class WatermarkLayoutListener implements View.OnLayoutChangeListener {
    private static transient ISurgeon $surgeonFlag;
    final WaterMarkWindow window;

    WatermarkLayoutListener(WaterMarkWindow window) {
        this.window = window;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom});
            return;
        }
        // A measured width of 0 means the window has not been measured yet or is collapsed, and
        // FALSE is stored.
        if (window.getMeasuredWidth() > 0) {
            WaterMarkWindow.getCompleter(window).set(Boolean.TRUE);
        } else {
            WaterMarkWindow.getCompleter(window).set(Boolean.FALSE);
        }
        // Removal happens after a single callback whatever the result, so later layouts never
        // update the completer.
        WaterMarkWindow.getRecyclerView(window).removeOnLayoutChangeListener(this);
    }
}
