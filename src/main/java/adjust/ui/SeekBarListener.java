/*
 * Turns seek bar positions into adjustment values through the presenter. Each drag step applies
 * its value with false, and releasing the thumb applies the final value with true, then commits
 * it.
 */
package adjust.ui;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AdjustMenuFragment fragment;

    SeekBarListener(AdjustMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code arrives with fromUser false and is not applied again.
        if (fromUser) {
            AdjustMenuFragment f = this.fragment;
            float adjustProgress = f.presenter.toValue(progress);
            f.presenter.applyValue(adjustProgress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        AdjustMenuFragment f = this.fragment;
        float adjustProgress = f.presenter.toValue(seekBar.getProgress());
        f.presenter.applyValue(adjustProgress, true);
        f.presenter.commitValue();
    }
}
