package com.alrivik.feature.player.subtitle.view.kmp;

import android.widget.SeekBar;

import di.SubtitleSettingAction;

public final class CloudSettingOpacitySeekListener implements SeekBar.OnSeekBarChangeListener {

    final CloudVideoSubtitlePanelSettingView settingView;

    CloudSettingOpacitySeekListener(CloudVideoSubtitlePanelSettingView cloudVideoSubtitlePanelSettingView) {
        this.settingView = cloudVideoSubtitlePanelSettingView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Dispatches on every change, user or programmatic; progress 40 sends alpha 0.4f.
        settingView.subtitleController.dispatch(new SubtitleSettingAction.SetBackgroundAlpha((float) progress / 100));
        if (settingView.backgroundValueText != null) {
            settingView.backgroundValueText.setText(progress + "%");
        }
        settingView.updateResetAndButtonColors();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The flag stays true only while a drag is in progress.
        settingView.alphaInitialized = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        settingView.alphaInitialized = false;
    }
}
