package com.alrivik.feature.study.main.camera.base;

import androidx.lifecycle.Observer;

import com.bririlin.skcamera.core.SKCameraState;

/**
 * Follows the state of the open camera: once it is open the camera counts as ready and the saved
 * zoom, flash and torch are applied to it again; once it has closed it is no longer ready.
 */
public class BackupActionIconClickListener implements Observer<SKCameraState> {
    final CameraPresenter presenter;

    BackupActionIconClickListener(CameraPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(SKCameraState state) {
        if (state == null) {
            return;
        }
        switch (state.getType()) {
            case OPEN:
                CameraPresenter.setCameraReady(presenter, true);
                CameraPresenter.restoreCameraState(presenter);
                break;
            case CLOSING:
            case CLOSED:
                CameraPresenter.setCameraReady(presenter, false);
                break;
            default:
                break;
        }
    }
}
