/*
 * Relays crop-engine outcomes to the owning CameraCropView's presenter. A result goes on with the
 * image view's angle, read when the callback fires, and an error is logged and reported as a crop
 * failure.
 */
package com.alrivik.feature.study.crop;

import com.uc.sdk.ulog.ULog;

import cropcore.CropCallback;

public class CameraCropCallback implements CropCallback {
    final CameraCropView cropView;

    CameraCropCallback(CameraCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onCropped(CropCallback.CropResult rect) {
        CameraCropView.getPresenter(cropView).onCropComplete(rect, CameraCropView.getCropImageView(cropView).getAngle());
    }

    @Override
    public void onError(Throwable e) {
        ULog.e("CameraCropView", "crop_onError:" + e.getMessage());

        CameraCropView.getPresenter(cropView).onCropError();
    }
}
