/*
 * Forwards crop-engine outcomes for a CameraStudyCropView to its CameraCropPresenter. A result is
 * passed with the image view's current angle, and an error is logged under the view's tag before
 * the presenter is told the crop failed.
 */
package com.alrivik.feature.study.crop;

import com.uc.sdk.ulog.ULog;

import cropcore.CropCallback;

public class CameraStudyCropCallback implements CropCallback {
    final CameraStudyCropView cropView;

    CameraStudyCropCallback(CameraStudyCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onCropped(CropCallback.CropResult rect) {
        CameraCropPresenter presenter = CameraStudyCropView.getCameraCropPresenter(cropView);
        presenter.onCropComplete(rect, CameraStudyCropView.getCropImageView(cropView).getAngle());
    }

    @Override
    public void onError(Throwable e) {
        ULog.e("CameraStudyCropView", "crop_onError:" + e.getMessage());
        CameraCropPresenter presenter = CameraStudyCropView.getCameraCropPresenter(cropView);
        presenter.onCropError();
    }
}
