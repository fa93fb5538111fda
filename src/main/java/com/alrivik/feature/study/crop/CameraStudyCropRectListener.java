/*
 * Handles a crop frame reported for a CameraStudyCropView, always showing the crop handles and
 * overlay first; a pending crop rectangle held by the view takes priority over the reported frame.
 */
package com.alrivik.feature.study.crop;

import android.graphics.RectF;

import com.alrivik.feature.study.cropview.CropImageView;
import com.ucweb.common.util.thread.ThreadManager;

public final class CameraStudyCropRectListener implements CameraCropView.CropFrameListener {
    public final CameraStudyCropView holder;

    public CameraStudyCropRectListener(CameraStudyCropView cameraStudyCropHolder) {
        this.holder = cameraStudyCropHolder;
    }

    @Override
    public final void onCropRect(RectF rectF) {
        CameraStudyCropView holder = this.holder;
        CameraStudyCropView view = holder;
        CropImageView cropImageView = CameraStudyCropView.getCropImageView(view);
        CropImageView.ShowMode mode = CropImageView.ShowMode.SHOW_ALWAYS;
        cropImageView.setHandleShowMode(mode);
        CameraStudyCropView.getCropImageView(view).setOverlayShowMode(mode);
        // The reported frame is set directly only when the image is unrotated, the frame is
        // non-null and no rectangle is pending.
        if (CameraStudyCropView.getCropImageView(view).getAngle() == 0.0F && rectF != null
                && CameraStudyCropView.getPendingCropRect(view) == null) {
            CameraStudyCropView.getCropImageView(view).setCropRect(rectF);
        } else if (CameraStudyCropView.getPendingCropRect(view) != null) {
            ThreadManager.post(2, new CameraStudyCropApplyTask(holder));
        }
    }
}
