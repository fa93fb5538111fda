/*
 * Keeps the value label of a VideoSubtitlePanelSettingSeekBarView in step with its seek bar. On
 * each progress change, the callback formats the value into label text. The label is then
 * recoloured by how far the progress reaches relative to the label's vertical position. Touch
 * start and stop do nothing.
 */
package com.alrivik.feature.player.subtitle.view;

import android.widget.SeekBar;

import functional.Callback2;

public final class SubtitleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Callback2<Integer, String> textFormatter;
    final VideoSubtitlePanelSettingSeekBarView settingView;

    SubtitleSeekBarListener(VideoSubtitlePanelSettingSeekBarView subtitlePanel,
                            Callback2<? super Integer, String> textFormatter) {
        this.settingView = subtitlePanel;
        this.textFormatter = (Callback2<Integer, String>) textFormatter;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        settingView.valueTextView.setText(textFormatter.invoke(progress));
        // 根据进度在竖向进度条上的位置切换文字颜色
        if (progress * settingView.seekBar.getHeight() >= (settingView.seekBar.getHeight() - settingView.valueTextView.getTop()) * settingView.seekBar.getMax()) {
            settingView.valueTextView.setTextColor(0xFF222222);
        } else if (progress * settingView.seekBar.getHeight() >= (settingView.seekBar.getHeight() - settingView.valueTextView.getBottom()) * settingView.seekBar.getMax()) {
            settingView.valueTextView.setTextColor(0xFF8E8E8E);
        } else {
            settingView.valueTextView.setTextColor(0xFFFFFFFF);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
