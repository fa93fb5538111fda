/*
 * Connects the seek bar's forwarded events to its container. Each forwarded progress change
 * rewrites the time label. A start of tracking shows the label and sets the container's tracking
 * flag, which stops updateProgress from moving the bar. A stop hides the label and clears the
 * flag.
 */
package com.talvovex.home.detail.card.progress;

import android.view.View;
import android.widget.SeekBar;

public class PlayerSeekListener implements SeekBar.OnSeekBarChangeListener {

    final ASPlayerSeekContainer container;

    PlayerSeekListener(ASPlayerSeekContainer container) {
        this.container = container;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        container.getTimeText().setText(container.formatProgressText(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        container.setTracking(true);
        container.getTimeText().setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        container.setTracking(false);
        container.getTimeText().setVisibility(View.GONE);
    }
}
