package com.alrivik.feature.quarkai;

import androidx.lifecycle.Observer;

import mvp.WindowInputControl;

/** The input's edit state: the window's input follows it and moves with the keyboard. */
final class InputStateObserver implements Observer<Boolean> {
    private final QuarkAiHomePresenter presenter;

    InputStateObserver(QuarkAiHomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(Boolean editing) {
        if (presenter.getWindow() instanceof WindowInputControl) {
            ((WindowInputControl) presenter.getWindow()).updateInputState(editing == Boolean.TRUE, true);
        }
    }
}
