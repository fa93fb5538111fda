/*
 * Routes crop-engine outcomes for a CommonCropView to its controller, which must be a
 * CommonCropPresenter for the casts to succeed. A crop result starts topic detection with the
 * image view's current angle, while an error is logged and only resets the loading state.
 */
package com.alrivik.feature.study.crop;

import com.uc.sdk.ulog.ULog;

import cropcore.CropCallback;

public class CommonCropCallback implements CropCallback {
    final CommonCropView cropView;

    CommonCropCallback(CommonCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onCropped(CropCallback.CropResult rect) {
        CommonCropView.CropController controller = CommonCropView.getController(cropView);
        float angle = CommonCropView.getCropImageView(cropView).getAngle();
        ((CommonCropPresenter) controller).requestTopicDetect(rect, angle);
    }

    @Override
    public void onError(Throwable e) {
        ULog.e("CameraCropView", "crop_onError:" + e.getMessage());

        CommonCropView.CropController controller = CommonCropView.getController(cropView);
        ((CommonCropPresenter) controller).resetLoading();
    }
}
