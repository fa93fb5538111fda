/*
 * Forwards only the end of a crop-frame drag, with its final left and top, to the owning
 * CommonCropView; drag start, move and cancel are ignored, so the view updates once per drag.
 */
package com.alrivik.feature.study.crop;

import cropcallback.CropFrameCallback;

public final class CropViewListener implements CropFrameCallback {
    public final CommonCropView cropView;

    public CropViewListener(CommonCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onDragStart(float left, float top) {
    }

    @Override
    public void onDragCancel() {
    }

    @Override
    public void onDragMove(float left, float top) {
    }

    @Override
    public final void onDragFinish(float left, float top) {
        CommonCropView.dispatchCropFrameChanged(this.cropView, left, top);
    }
}
