/*
 * Applies a crop frame reported for a CameraCropView, first forcing the crop handles and overlay
 * to always show.
 */
package com.alrivik.feature.study.crop;

import android.graphics.RectF;

import com.alrivik.feature.study.cropview.CropImageView;

public final class CameraCropRectListener implements CameraCropView.CropFrameListener {
    public final CameraCropView holder;

    public CameraCropRectListener(CameraCropView cameraCropHolder) {
        this.holder = cameraCropHolder;
    }

    @Override
    public final void onCropRect(RectF rectF) {
        CameraCropView view = holder;
        CropImageView cropImageView = CameraCropView.getCropImageView(view);
        CropImageView.ShowMode mode = CropImageView.ShowMode.SHOW_ALWAYS;
        cropImageView.setHandleShowMode(mode);
        CameraCropView.getCropImageView(view).setOverlayShowMode(mode);
        // The frame is set only when the image view's angle is exactly 0 and the frame is
        // non-null; otherwise it is dropped, though the show modes above have still changed.
        if (CameraCropView.getCropImageView(view).getAngle() == 0.0F && rectF != null) {
            CameraCropView.getCropImageView(view).setCropRect(rectF);
        }
    }
}
