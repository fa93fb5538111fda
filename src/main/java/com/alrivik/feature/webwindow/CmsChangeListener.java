package com.alrivik.feature.webwindow;

import android.webkit.ValueCallback;

import com.alrivik.feature.homepage.cms.LogoForceSwitchCmsData;

/** Told when the logo style CMS data changes: the presenter refreshes its cached items (now, or when visible). */
public final class CmsChangeListener implements ValueCallback<LogoForceSwitchCmsData> {
    public final HomeToolBarPresenter presenter;

    public CmsChangeListener(HomeToolBarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onReceiveValue(LogoForceSwitchCmsData data) {
        HomeToolBarPresenter.refreshToolbarIfVisible(presenter);
    }
}
