/*
 * Applies a crop frame reported for a CommonCropView, first forcing its crop handles and overlay
 * to always show.
 */
package com.alrivik.feature.study.crop;

import android.graphics.RectF;

import com.alrivik.feature.study.cropview.CropImageView;

public final class CommonCropRectListener implements CameraCropView.CropFrameListener {
    public final CommonCropView holder;

    public CommonCropRectListener(CommonCropView holder) {
        this.holder = holder;
    }

    @Override
    public final void onCropRect(RectF rectF) {
        CommonCropView view = holder;
        CropImageView cropImageView = CommonCropView.getCropImageView(view);
        CropImageView.ShowMode mode = CropImageView.ShowMode.SHOW_ALWAYS;
        cropImageView.setHandleShowMode(mode);
        CommonCropView.getCropImageView(view).setOverlayShowMode(mode);
        // Unlike the camera listeners, any image angle is accepted here; only a null frame is
        // skipped.
        if (rectF != null) {
            CommonCropView.getCropImageView(view).setCropRect(rectF);
        }
    }
}
