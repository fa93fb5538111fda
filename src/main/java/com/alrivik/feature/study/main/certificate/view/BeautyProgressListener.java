/*
 * Relays seek bar movement on a BeautyEffectMenuView into its effect state: each progress change
 * stores the new value under the currently selected effect type, refreshes the value text, then
 * notifies the effect listener if one is set. Start and stop of tracking do nothing locally, and
 * all three callbacks first offer the call to the static ISurgeon hook.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.widget.SeekBar;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.certificate.edit.BeautyEffectListener;

public class BeautyProgressListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Checked at the top of each callback; when InstrumentAPI.support accepts it for that
     * callback's key, the callback's arguments are dispatched to it.
     */
    private static transient ISurgeon $surgeonFlag;
    final BeautyEffectMenuView menuView;
    BeautyProgressListener(BeautyEffectMenuView view) {
        menuView = view;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, seekBar});
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, seekBar});
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, seekBar, progress, fromUser});
            // Returning here means the hook replaces the whole local update, so no value is stored
            // and no listener is notified.
            return;
        }
        // The value is keyed by the type selected at the moment of the change, so each effect type
        // keeps its own stored progress.
        BeautyEffectMenuView.getEffectValues(menuView).put(BeautyEffectMenuView.getSelectedType(menuView), progress);
        BeautyEffectMenuView.updateValueText(menuView);
        // The listener is optional; with none set, the value is still stored and the text still
        // refreshed.
        if (null != BeautyEffectMenuView.getEffectChangeListener(menuView)) {
            ((BeautyEffectListener) BeautyEffectMenuView.getEffectChangeListener(menuView))
                .onEffectChanged(BeautyEffectMenuView.getSelectedType(menuView), progress);
        }
    }
}
