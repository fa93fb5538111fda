/*
 * When run, sets the CameraStudyCropView's pending crop rectangle on its image view, reading the
 * rectangle at run time rather than when the task is created.
 */
package com.alrivik.feature.study.crop;

public final class CameraStudyCropApplyTask implements Runnable {
    public final CameraStudyCropView holder;

    public CameraStudyCropApplyTask(CameraStudyCropView cameraStudyCropHolder) {
        this.holder = cameraStudyCropHolder;
    }

    @Override
    public final void run() {
        CameraStudyCropView view = holder;
        CameraStudyCropView.getCropImageView(view).setCropRect(CameraStudyCropView.getPendingCropRect(view));
    }
}
