/*
 * Turns the setting seek bar's progress into a fraction, reports it to the panel's listener and
 * updates the panel preview.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.widget.SeekBar;

public final class SettingSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final VideoSubtitlePanelSettingView panel;

    SettingSeekBarChangeListener(VideoSubtitlePanelSettingView panelIn) {
        this.panel = panelIn;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is divided by 100, so 45 becomes 0.45.
        float alpha = progress / 100f;
        // Only user drags reach the listener, so progress set in code is not reported back, but
        // showTextPosition still runs in both cases.
        if (fromUser) {
            if (panel.getListener() != null) {
                panel.getListener().onBackgroundAlphaChanged(alpha);
            }
        }
        panel.showTextPosition(alpha);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {}

    public void onStopTrackingTouch(SeekBar seekBar) {}
}
