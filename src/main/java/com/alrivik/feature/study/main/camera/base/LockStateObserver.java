package com.alrivik.feature.study.main.camera.base;

import androidx.lifecycle.Observer;

/** Applies the focus-lock switch of the camera controls to the presenter. */
public class LockStateObserver implements Observer<Boolean> {
    final CameraPresenter presenter;

    LockStateObserver(CameraPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(Boolean locked) {
        presenter.setFocusLock(Boolean.TRUE.equals(locked));
    }
}
