package com.alrivik.feature.study.crop;

import cropview.CropTouchListener;

/**
 * Only drags are forwarded to the crop view. Down, up and move events are ignored.
 */
public final class CropViewListener implements CropTouchListener {
    public final CommonCropView cropView;

    public CropViewListener(CommonCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onTouchDown(float left, float top) {
    }

    @Override
    public void onTouchUp() {
    }

    @Override
    public void onTouchMove(float left, float top) {
    }

    @Override
    public final void onDrag(float left, float top) {
        CommonCropView.handleDrag(this.cropView, left, top);
    }
}
