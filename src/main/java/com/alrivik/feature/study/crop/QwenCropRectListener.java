/*
 * Handles a crop frame reported for a QwenCameraStudyCropView, always showing the crop handles and
 * overlay first; a pending crop rectangle held by the view takes priority over the reported frame.
 */
package com.alrivik.feature.study.crop;

import android.graphics.RectF;

import com.alrivik.feature.study.cropview.CropImageView;
import com.ucweb.common.util.thread.ThreadManager;

public final class QwenCropRectListener implements CameraCropView.CropFrameListener {
    public final QwenCameraStudyCropView holder;

    public QwenCropRectListener(QwenCameraStudyCropView qwenCropHolder) {
        this.holder = qwenCropHolder;
    }

    @Override
    public final void onCropRect(RectF rectF) {
        QwenCameraStudyCropView holder = this.holder;
        QwenCameraStudyCropView view = holder;
        CropImageView cropImageView = QwenCameraStudyCropView.getCropImageView(view);
        CropImageView.ShowMode mode = CropImageView.ShowMode.SHOW_ALWAYS;
        cropImageView.setHandleShowMode(mode);
        QwenCameraStudyCropView.getCropImageView(view).setOverlayShowMode(mode);
        // The reported frame is set directly only when the image is unrotated, the frame is
        // non-null and no rectangle is pending.
        if (QwenCameraStudyCropView.getCropImageView(view).getAngle() == 0.0F && rectF != null
                && QwenCameraStudyCropView.getPendingCropRect(view) == null) {
            QwenCameraStudyCropView.getCropImageView(view).setCropRect(rectF);
        } else if (QwenCameraStudyCropView.getPendingCropRect(view) != null) {
            ThreadManager.post(2, new QwenCropApplyTask(holder));
        }
    }
}
