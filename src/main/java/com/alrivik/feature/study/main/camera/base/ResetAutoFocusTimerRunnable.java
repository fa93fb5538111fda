/*
 * Keeps the presenter, the capture options and the picture callback until the focus step runs this
 * task. The presenter's controller is read only at that point, not at construction, so a
 * controller cleared in the meantime leads to the callback's error path instead of a shot.
 */
package com.alrivik.feature.study.main.camera.base;

import com.bririlin.quamera.camerax.CameraXController;

import com.alrivik.feature.study.main.camera.CameraController;

import capture.CaptureOptions;
import capture.PictureCallback;

/** Takes the shot once the focus step before it has finished; without a camera the callback hears the error. */
public class ResetAutoFocusTimerRunnable implements Runnable {
    final CameraPresenter presenter;
    final CaptureOptions captureOptions;
    final PictureCallback callback;

    ResetAutoFocusTimerRunnable(CameraPresenter presenter, CaptureOptions captureOptions, PictureCallback callback) {
        this.presenter = presenter;
        this.captureOptions = captureOptions;
        this.callback = callback;
    }

    @Override
    public void run() {
        CameraController controller = presenter.cameraController;
        if (controller == null) {
            // The callback hears this error and no shot is attempted. The cast below expects the
            // controller to be a CameraXController.
            callback.onError(new IllegalStateException("open camera first"));
            return;
        }
        ((CameraXController) controller).takePicture(captureOptions, callback);
    }
}
