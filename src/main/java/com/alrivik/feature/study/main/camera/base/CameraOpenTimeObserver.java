package com.alrivik.feature.study.main.camera.base;

import android.os.SystemClock;

import androidx.lifecycle.Observer;

import com.bririlin.skcamera.core.SKCameraState;

import perf.CameraPerfTrace;

/**
 * Times the opening of the camera from the presenter's start: the "camera_opening" stage ends
 * when the camera starts opening and "camera_open" when it is open; then the observer removes
 * itself.
 */
public class CameraOpenTimeObserver implements Observer<SKCameraState> {
    final CameraPresenter presenter;
    final long startTime;

    CameraOpenTimeObserver(CameraPresenter presenter, long startTime) {
        this.presenter = presenter;
        this.startTime = startTime;
    }

    @Override
    public void onChanged(SKCameraState state) {
        if (state == null) {
            return;
        }
        if (state.getType() == SKCameraState.Type.OPENING) {
            presenter.stat.getTracker().end("camera_opening");
        } else if (state.getType() == SKCameraState.Type.OPEN) {
            presenter.stat.getTracker().end("camera_open");
            CameraPerfTrace.log("camera open cost " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            presenter.getCameraStateLiveData().removeObserver(this);
        }
    }
}
