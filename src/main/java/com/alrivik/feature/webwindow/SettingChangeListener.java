package com.alrivik.feature.webwindow;

import android.webkit.ValueCallback;

/** Told when the toolbar setting changes: the presenter reloads its items (now, or when visible). */
public final class SettingChangeListener implements ValueCallback<Boolean> {
    public final HomeToolBarPresenter presenter;

    public SettingChangeListener(HomeToolBarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onReceiveValue(Boolean changed) {
        HomeToolBarPresenter.reloadToolbarIfVisible(presenter);
    }
}
