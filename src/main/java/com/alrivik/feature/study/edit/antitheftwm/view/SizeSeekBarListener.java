/*
 * Forwards size seek bar moves to the level-3 bottom panel. Each progress change shows the value
 * as a percentage, raises the size-change flag in the panel's anti-theft context and posts the
 * value to the view model's size data. Each callback first checks the hot-patch hook and, when a
 * patch claims it, hands over all its arguments instead.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.widget.SeekBar;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;

public class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private static transient ISurgeon $surgeonFlag;
    final AntiTheftLevel3BottomPanel panel;

    SizeSeekBarListener(AntiTheftLevel3BottomPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, seekBar, progress, fromUser});
            return;
        }
        // Progress is shown raw with a percent sign, so a bar at 35 reads "35%".
        AntiTheftLevel3BottomPanel.getSizeText(panel).setText(progress + "%");
        AntiTheftLevel3BottomPanel.getAntiTheftContext(panel).setActionFlag(AntiTheftContext.ACTION_FLAG.CHANGE_SIZE, true);
        // postValue hands the value to the main thread later. If several moves arrive before that
        // runs, observers see only the last one.
        AntiTheftLevel3BottomPanel.getViewModel(panel).getSizeData().postValue(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ISurgeon surgeon = $surgeonFlag;
        // Without a patch, starting or ending a drag does nothing. Only the progress callback
        // changes state.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, seekBar});
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, seekBar});
        }
    }
}
