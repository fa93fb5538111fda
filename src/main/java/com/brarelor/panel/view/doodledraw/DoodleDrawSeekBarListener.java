/*
 * Forwards progress and touch-tracking events from the doodle draw seek bar to the draw view's own
 * callback. Progress changes are passed on together with the draw view's selectedItemView, so the
 * receiver gets the item the value applies to. The start and stop of tracking are passed on
 * unchanged. Each method first lets the static ISurgeon take the call under its own key.
 */
package com.brarelor.panel.view.doodledraw;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class DoodleDrawSeekBarListener implements DoodleDrawSeekBar.ProgressCallback {
    private static transient ISurgeon $surgeonFlag;
    final DoodleDrawView drawView;

    DoodleDrawSeekBarListener(DoodleDrawView drawView) {
        this.drawView = drawView;
    }

    @Override // com.brarelor.panel.view.doodledraw.DoodleDrawSeekBar.ProgressCallback
    public void onProgressChanged(int p, boolean change) {
        ISurgeon sg = $surgeonFlag;
        if (InstrumentAPI.support(sg, "1")) {
            // The int and boolean are boxed so they can travel in the Object array handed to the
            // dispatcher.
            sg.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(p), Boolean.valueOf(change)});
        } else if (this.drawView.callback != null) {
            this.drawView.callback.onProgressChanged(this.drawView.selectedItemView, p, change);
        }
    }

    @Override // com.brarelor.panel.view.doodledraw.DoodleDrawSeekBar.ProgressCallback
    public void onStartTrackingTouch() {
        ISurgeon sg = $surgeonFlag;
        if (InstrumentAPI.support(sg, "2")) {
            sg.surgeon$dispatch("2", new Object[]{this});
        } else if (this.drawView.callback != null) {
            this.drawView.callback.onStartTrackingTouch();
        }
    }

    @Override // com.brarelor.panel.view.doodledraw.DoodleDrawSeekBar.ProgressCallback
    public void onStopTrackingTouch() {
        ISurgeon sg = $surgeonFlag;
        if (InstrumentAPI.support(sg, "3")) {
            sg.surgeon$dispatch("3", new Object[]{this});
        } else if (this.drawView.callback != null) {
            this.drawView.callback.onStopTrackingTouch();
        }
    }
}
