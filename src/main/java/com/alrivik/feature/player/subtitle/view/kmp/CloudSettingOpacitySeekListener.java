/*
 * Turns opacity seek bar moves on a CloudVideoSubtitlePanelSettingView into ChangeAlpha intents
 * for its subtitle controller. It refreshes the percentage label and the reset and button colours.
 * It also flags the view while a drag is under way.
 */
package com.alrivik.feature.player.subtitle.view.kmp;

import android.widget.SeekBar;

import app.subtitle.intent.SubtitleIntent;

public final class CloudSettingOpacitySeekListener implements SeekBar.OnSeekBarChangeListener {

    final CloudVideoSubtitlePanelSettingView settingView;

    CloudSettingOpacitySeekListener(CloudVideoSubtitlePanelSettingView cloudVideoSubtitlePanelSettingView) {
        this.settingView = cloudVideoSubtitlePanelSettingView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is read as a percentage, so 45 becomes an alpha of 0.45f. Because fromUser is
        // not checked, this runs for programmatic changes too.
        settingView.getSubtitleController().handleIntent(new SubtitleIntent.ChangeAlpha((float) progress / 100));
        if (settingView.getBackgroundValueText() != null) {
            settingView.getBackgroundValueText().setText(progress + "%");
        }
        settingView.updateResetAndButtonColors();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Raised when a drag begins and lowered again in onStopTrackingTouch.
        settingView.setAlphaInitialized(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        settingView.setAlphaInitialized(false);
    }
}
