/*
 * Completes the future of one animated zoom. On a normal end it sends the target zoom to the
 * controller and hands the completer to AttachmentComponent, run once that call finishes; with no
 * controller it completes at once. On cancel it completes immediately.
 */
package com.alrivik.feature.study.main.camera.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bririlin.quamera.camerax.CameraXController;

import com.alrivik.feature.study.main.camera.CameraController;
import executor.ExecutorHolder;

public class ZoomAnimatorListener extends AnimatorListenerAdapter {
    final CameraPresenter presenter;
    final CallbackToFutureAdapter.Completer<Void> completer;
    final float targetZoom;
    /**
     * Set on cancel so the end callback, which Android also delivers after a cancel, neither zooms
     * nor completes the future a second time.
     */
    private boolean cancelled;

    ZoomAnimatorListener(CameraPresenter presenter, CallbackToFutureAdapter.Completer<Void> completer, float targetZoom) {
        this.presenter = presenter;
        this.completer = completer;
        this.targetZoom = targetZoom;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
        completer.set(null);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (cancelled) {
            return;
        }
        CameraController controller = presenter.cameraController;
        if (controller != null) {
            ((CameraXController) controller).setZoomRatio(targetZoom)
                .addListener(new AttachmentComponent(completer), ExecutorHolder.getExecutor());
        } else {
            completer.set(null);
        }
    }
}
