/*
 * Passes crop-engine outcomes to the QwenCameraStudyCropView's presenter. A result goes with the
 * image view's angle at callback time, and an error is logged under the view's tag and reported as
 * a crop failure.
 */
package com.alrivik.feature.study.crop;

import com.uc.sdk.ulog.ULog;

import cropcore.CropCallback;

public class QwenCropCallback implements CropCallback {
    final QwenCameraStudyCropView cropView;

    QwenCropCallback(QwenCameraStudyCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onCropped(CropCallback.CropResult rect) {
        QwenCameraStudyCropView.getPresenter(cropView).onCropComplete(rect, QwenCameraStudyCropView.getCropImageView(cropView).getAngle());
    }

    @Override
    public void onError(Throwable e) {
        ULog.e("QwenCameraStudyCropView", "crop_onError:" + e.getMessage());

        QwenCameraStudyCropView.getPresenter(cropView).onCropError();
    }
}
