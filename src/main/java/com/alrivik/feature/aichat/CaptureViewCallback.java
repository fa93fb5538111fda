/*
 * Receives the crop result for QwenAICaptureConfirmView and publishes the view's bitmap to its
 * view model's crop-bitmap state when cropping succeeds. Each callback first hands the call to the
 * ISurgeon hook if it supports that key. With no hook, errors are ignored.
 */
package com.alrivik.feature.aichat;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import crop.CropResultCallback;

public final class CaptureViewCallback implements CropResultCallback {
    private static transient ISurgeon $surgeonFlag;
    final QwenAICaptureConfirmView view;

    CaptureViewCallback(QwenAICaptureConfirmView qwenAICaptureConfirmView)
    {
        this.view = qwenAICaptureConfirmView;
    }

    @Override
    public void onError(Throwable th)
    {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "2")) {
            return;
        }
        surgeon.surgeon$dispatch("2", new Object[]{this, th});
    }

    @Override
    public void onSuccess()
    {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        QwenAICaptureConfirmView qwenAICaptureConfirmView = this.view;
        // originBitmap is taken from the crop image view only while it is still null, so later
        // successes republish that first bitmap rather than the current image.
        if (qwenAICaptureConfirmView.originBitmap == null) {
            qwenAICaptureConfirmView.originBitmap = qwenAICaptureConfirmView.cropImageView.getImageBitmap();
        }
        this.view.viewModel.getCropBitmap().update(this.view.originBitmap);
    }
}
