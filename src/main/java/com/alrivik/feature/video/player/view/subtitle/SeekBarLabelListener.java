/*
 * Keeps a seek bar's label in step with its progress. On every change, whether from the user or
 * from code, it replaces the label text with the formatter's result for the progress value. It
 * then picks one of three label colours by comparing the progress with the label's vertical
 * position.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.widget.SeekBar;

public final class SeekBarLabelListener implements SeekBar.OnSeekBarChangeListener {
    final callback.Callback2<Integer, String> labelFormatter;
    final VideoSubtitlePanelSettingSeekBarView seekBarPanel;

    SeekBarLabelListener(
        VideoSubtitlePanelSettingSeekBarView seekBarPanelIn,
        callback.Callback2<? super Integer,String> labelFormatterIn) {
        this.seekBarPanel = seekBarPanelIn;
        this.labelFormatter = (callback.Callback2<Integer, String>) labelFormatterIn;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekBarPanel.descView.setText((CharSequence)(labelFormatter.invoke(progress)));
        // Compares progress/max with (height - edge)/height, cross-multiplied so integer division
        // never truncates, and the label's top edge gives the higher threshold. Example: height
        // 200, max 100, label top 150 and bottom 180 give thresholds 25 and 10, so progress 30, 15
        // and 5 pick the first, second and third colour.
        if (progress * seekBarPanel.seekBar.getHeight() >= seekBarPanel.seekBar.getMax()
            * (seekBarPanel.seekBar.getHeight() - seekBarPanel.descView.getTop())) {
            seekBarPanel.descView.setTextColor(0xff222222);
        } else if (progress * seekBarPanel.seekBar.getHeight() >= seekBarPanel.seekBar.getMax()
            * (seekBarPanel.seekBar.getHeight() - seekBarPanel.descView.getBottom())) {
            seekBarPanel.descView.setTextColor(0xff8e8e8e);
        } else {
            seekBarPanel.descView.setTextColor(0xffffffff);
        }

    }

    public void onStartTrackingTouch(SeekBar seekBar) {}

    public void onStopTrackingTouch(SeekBar seekBar) {}
}
