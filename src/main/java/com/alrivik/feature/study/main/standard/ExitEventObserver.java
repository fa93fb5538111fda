package com.alrivik.feature.study.main.standard;

import androidx.lifecycle.Observer;

/**
 * Handles the title bar's exit event by asking to leave the result window; the presenter shows its
 * exit confirm dialog first. The event value is not read.
 */
public final class ExitEventObserver implements Observer<Object> {

    public final BaseCameraResultPresenter<?, ?> presenter;

    public ExitEventObserver(BaseCameraResultPresenter<?, ?> presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(Object obj) {
        presenter.onWindowExitEvent(false);
    }
}
