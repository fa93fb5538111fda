/*
 * Tracks crop-frame gestures for QwenAICaptureConfirmView. Each move repositions the crop controls
 * and marks that a drag happened. The next up event then refreshes the crop once for that drag.
 * The view's hasCropInitialized flag is the shared state linking the two callbacks. Down and
 * cancel do nothing, so after a cancel the flag stays set until the next up.
 */
package com.alrivik.feature.aichat;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import crop.CropGestureListener;

public final class CaptureViewTouchListener implements CropGestureListener {
    private static transient ISurgeon $surgeonFlag;
    final QwenAICaptureConfirmView view;

    CaptureViewTouchListener(QwenAICaptureConfirmView qwenAICaptureConfirmView)
    {
        this.view = qwenAICaptureConfirmView;
    }

    @Override
    public void onMove(float f, float f2)
    {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, Float.valueOf(f), Float.valueOf(f2)});
        } else {
            QwenAICaptureConfirmView qwenAICaptureConfirmView = this.view;
            // Set before repositioning so that onUp can tell a move took place.
            qwenAICaptureConfirmView.hasCropInitialized = true;
            qwenAICaptureConfirmView.updateCropControlPosition();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onUp(float f, float f2)
    {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, Float.valueOf(f), Float.valueOf(f2)});
        } else {
            QwenAICaptureConfirmView qwenAICaptureConfirmView = this.view;
            // A tap with no move leaves the flag false, so no refresh is made. Clearing the flag
            // first limits the refresh to one per drag.
            if (qwenAICaptureConfirmView.hasCropInitialized) {
                qwenAICaptureConfirmView.hasCropInitialized = false;
                // The image view's current angle is passed so the refreshed crop matches the
                // present rotation.
                qwenAICaptureConfirmView.cropPresenter.refreshCrop(0, qwenAICaptureConfirmView.cropImageView.getAngle());
            }
        }
    }

    @Override
    public void onDown(float f, float f2) {
    }

}
