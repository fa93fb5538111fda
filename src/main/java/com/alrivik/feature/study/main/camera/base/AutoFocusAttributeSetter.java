package com.alrivik.feature.study.main.camera.base;

/**
 * Runs once the focus on the shot's point has finished: the camera goes back to its own focus,
 * so no tap focus counts as pending any more.
 */
public class AutoFocusAttributeSetter implements Runnable {
    final CameraPresenter presenter;

    AutoFocusAttributeSetter(CameraPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.focusPending = false;
    }
}
