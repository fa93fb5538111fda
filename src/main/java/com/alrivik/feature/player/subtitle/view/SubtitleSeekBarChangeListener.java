/*
 * Seek bar listener for a subtitle setting row. On each progress change it writes the formatted
 * value into the row's label. It then recolours the label by comparing the progress fraction with
 * the label's vertical position in the bar. Touch start and stop do nothing.
 */
package com.alrivik.feature.player.subtitle.view;

import android.widget.SeekBar;

import app.function.Function1;

public final class SubtitleSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final VideoSubtitlePanelSettingSeekBarView seekBarView;
    final Function1<Integer, String> valueFormatter;

    SubtitleSeekBarChangeListener(VideoSubtitlePanelSettingSeekBarView videoSubtitlePanelSettingSeekBarView, Function1<? super Integer, String> function1) {
        this.seekBarView = videoSubtitlePanelSettingSeekBarView;
        this.valueFormatter = (Function1<Integer, String>) function1;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        VideoSubtitlePanelSettingSeekBarView videoSubtitlePanelSettingSeekBarView = this.seekBarView;
        videoSubtitlePanelSettingSeekBarView.valueLabel.setText(this.valueFormatter.invoke(Integer.valueOf(progress)));
        // Tests whether progress/max is at least (height minus label top)/height, cross-multiplied
        // so that the integers need no division. For example, with height 200, max 100 and label
        // top 40, a progress of 80 or more takes the first colour.
        if (progress * videoSubtitlePanelSettingSeekBarView.seekBar.getHeight() >= (videoSubtitlePanelSettingSeekBarView.seekBar.getHeight() - videoSubtitlePanelSettingSeekBarView.valueLabel.getTop()) * videoSubtitlePanelSettingSeekBarView.seekBar.getMax()) {
            videoSubtitlePanelSettingSeekBarView.valueLabel.setTextColor(-14540254);
        } else if (progress * videoSubtitlePanelSettingSeekBarView.seekBar.getHeight() >= (videoSubtitlePanelSettingSeekBarView.seekBar.getHeight() - videoSubtitlePanelSettingSeekBarView.valueLabel.getBottom()) * videoSubtitlePanelSettingSeekBarView.seekBar.getMax()) {
            videoSubtitlePanelSettingSeekBarView.valueLabel.setTextColor(-7434610);
        } else {
            videoSubtitlePanelSettingSeekBarView.valueLabel.setTextColor(-1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
