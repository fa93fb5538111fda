/*
 * Applies each frame of the zoom animator to whatever controller the presenter holds at that
 * moment.
 */
package com.alrivik.feature.study.main.camera.base;

import android.animation.ValueAnimator;

import com.bririlin.quamera.camerax.CameraXController;

import com.alrivik.feature.study.main.camera.CameraController;

/** Sets each zoom ratio of the running zoom animation on the camera controller. */
public class ZoomUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CameraPresenter presenter;

    ZoomUpdateListener(CameraPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The controller is read again on every frame, so a null controller skips only that frame
        // and the animation keeps running. The animated values must be Floats for the cast below.
        CameraController controller = presenter.cameraController;
        if (controller != null) {
            ((CameraXController) controller).setZoomRatio((Float) animation.getAnimatedValue());
        }
    }
}
