/*
 * Seek bar listener that shows the subtitle position in the panel's label and, for user drags
 * only, sends the position to the panel's subtitle controller as a fraction.
 */
package com.alrivik.feature.player.subtitle.view.kmp;

import android.annotation.SuppressLint;
import android.widget.SeekBar;

import app.subtitle.intent.SubtitleIntent;

public final class SubtitleFontSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CloudVideoSubtitlePanelSettingView panel;

    SubtitleFontSeekListener(CloudVideoSubtitlePanelSettingView panelView) {
        this.panel = panelView;
    }

    @SuppressLint({"SetTextI18n"})
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        CloudVideoSubtitlePanelSettingView panelView = this.panel;
        if (panelView.positionValueText != null) {
            // Progress 10 shows a fixed label instead of a percentage; any other value shows, for
            // example, 35 as "35%".
            panelView.positionValueText.setText(progress == 10 ? "默认" : progress + "%");
        }
        // Only user drags send ChangePosition, so setting the bar from code updates the label
        // without feeding back into the controller; progress 35 is sent as 0.35f.
        if (fromUser) {
            panelView.subtitleController.handleIntent(new SubtitleIntent.ChangePosition(((float) progress) / 100.0f));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
