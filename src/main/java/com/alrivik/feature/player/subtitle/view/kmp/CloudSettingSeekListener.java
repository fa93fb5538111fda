/*
 * Handles the subtitle position seek bar. Every change updates the position label. Only moves made
 * by the user send a ChangePosition intent to the view's subtitle controller.
 */
package com.alrivik.feature.player.subtitle.view.kmp;

import android.annotation.SuppressLint;
import android.widget.SeekBar;

import app.subtitle.intent.SubtitleIntent;

public final class CloudSettingSeekListener implements SeekBar.OnSeekBarChangeListener {

    final CloudVideoSubtitlePanelSettingView settingView;


    CloudSettingSeekListener(CloudVideoSubtitlePanelSettingView cloudVideoSubtitlePanelSettingView) {
        this.settingView = cloudVideoSubtitlePanelSettingView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (settingView.getPositionValueText() != null) {
            // Progress 10 shows the default label instead of "10%". Any other value shows as a
            // percentage.
            settingView.getPositionValueText().setText(progress == 10 ? "默认" : progress + "%");
        }

        // Programmatic progress updates refresh the label without sending an intent back. A user
        // drag to 25 sends a position of 0.25f.
        if (fromUser) {
            settingView.getSubtitleController().handleIntent(new SubtitleIntent.ChangePosition((float) progress / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
