/*
 * Seek bar listener that sends every progress change to the subtitle controller as an alpha
 * fraction, mirrors it in the background value label and then refreshes the panel's selection
 * states.
 */
package com.alrivik.feature.player.subtitle.view.kmp;

import android.widget.SeekBar;

import app.subtitle.intent.SubtitleIntent;

public final class SubtitleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CloudVideoSubtitlePanelSettingView panel;

    SubtitleSeekBarListener(CloudVideoSubtitlePanelSettingView panelView) {
        this.panel = panelView;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        CloudVideoSubtitlePanelSettingView panelView = this.panel;
        // Sent for user and programmatic changes alike; progress 40 becomes alpha 0.4f and the
        // label reads "40%".
        panelView.subtitleController.handleIntent(new SubtitleIntent.ChangeAlpha(((float) progress) / 100.0f));
        if (panelView.textBackgroundValue != null) {
            panelView.textBackgroundValue.setText(progress + "%");
        }
        panelView.refreshSelectionStates();
    }

    /**
     * alphaLocked on the panel stays true from touch down until release, marking that a drag is in
     * progress.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.panel.alphaLocked = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.panel.alphaLocked = false;
    }
}
