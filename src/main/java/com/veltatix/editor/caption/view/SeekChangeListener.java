/*
 * Passes changed style values from CaptionStyleFragment to CaptionEditFragment's listener when one
 * is set, then refreshes the watermark through the presenter either way.
 */
package com.veltatix.editor.caption.view;

import app.caption.edit.WaterMarkCaptionController;

class SeekChangeListener implements CaptionStyleFragment.StyleListener {
    final CaptionEditFragment controller;

    SeekChangeListener(CaptionEditFragment controller) {
        this.controller = controller;
    }

    public void onValuesChanged(float width, float height, float size, float range) {
        if(controller.listener != null) {
            controller.listener.onStyleChanged(width, height, size, range);
        }

        ((WaterMarkCaptionController) controller.presenter).refreshWaterMark();
    }
}
