/*
 * When run, sets the QwenCameraStudyCropView's pending crop rectangle on its image view, reading
 * it at run time rather than at construction.
 */
package com.alrivik.feature.study.crop;

public final class QwenCropApplyTask implements Runnable {
    public final QwenCameraStudyCropView holder;

    public QwenCropApplyTask(QwenCameraStudyCropView qwenCropHolder) {
        this.holder = qwenCropHolder;
    }

    @Override
    public final void run() {
        QwenCameraStudyCropView view = holder;
        QwenCameraStudyCropView.getCropImageView(view).setCropRect(QwenCameraStudyCropView.getPendingCropRect(view));
    }
}
