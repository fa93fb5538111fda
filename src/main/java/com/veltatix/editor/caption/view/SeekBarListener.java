/*
 * Turns seek bar moves into watermark opacity on the CaptionEditFragment's presenter as progress
 * over 100, so 60 gives 0.6, and refreshes the watermark once when the drag ends.
 */
package com.veltatix.editor.caption.view;

import android.widget.SeekBar;

import app.caption.edit.WaterMarkCaptionController;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CaptionEditFragment controller;

    SeekBarListener(CaptionEditFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code does not change the opacity.
        if(fromUser) {
            float value = seekBar.getProgress() / 100.0F;
            ((WaterMarkCaptionController) controller.presenter).setWaterMarkOpacity(value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ((WaterMarkCaptionController) controller.presenter).refreshWaterMark();
    }
}
