/*
 * Turns seek bar movement on a FilterEffectMenuView into a stored percentage for the current
 * filter, then applies it through the menu's progress runnable, either at once or after a 500 ms
 * pause. The menu owns the value map, the loading flag, the handler and the runnable, and this
 * listener only reads and updates them.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.widget.SeekBar;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class FilterEffectSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FilterEffectMenuView menuView;
    private static transient ISurgeon $surgeonFlag;

    FilterEffectSeekBarListener(FilterEffectMenuView filterEffectMenuView) {
        this.menuView = filterEffectMenuView;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // When InstrumentAPI.support reports a handler for key "1", the change is passed to
        // $surgeonFlag and none of the steps below run.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, seekBar, Integer.valueOf(progress), Boolean.valueOf(fromUser)});
            return;
        }
        // Stored as a percentage of the bar's range: progress 30 on max 60 stores 3000 / 60 = 50.
        // Multiplying before dividing keeps integer division from dropping the result to 0.
        FilterEffectMenuView.getEffectValues(this.menuView).put(FilterEffectMenuView.getCurrentFilter(this.menuView), (progress * 100) / seekBar.getMax());
        FilterEffectMenuView.refreshValueText(this.menuView);
        // During loading, the value and text are still updated, but the flag is cleared and the
        // runnable is not fed or run.
        if (FilterEffectMenuView.isLoading(this.menuView)) {
            FilterEffectMenuView.setLoading(this.menuView, false);
            return;
        }
        // The raw progress is set before the runnable is run or posted, so it always uses the
        // latest position.
        FilterEffectMenuView.getProgressRunnable(this.menuView).setProgress(progress);
        if (FilterEffectMenuView.isNotifyProgressImmediately(this.menuView)) {
            FilterEffectMenuView.getProgressRunnable(this.menuView).run();
            return;
        }
        // Debounce applying the value by 500 ms.
        FilterEffectMenuView.getMenuHandler(this.menuView).removeCallbacks(FilterEffectMenuView.getProgressRunnable(this.menuView));
        FilterEffectMenuView.getMenuHandler(this.menuView).postDelayed(FilterEffectMenuView.getProgressRunnable(this.menuView), 500L);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Tracking start and stop do nothing locally beyond the optional dispatch.
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, seekBar});
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, seekBar});
        }
    }
}
