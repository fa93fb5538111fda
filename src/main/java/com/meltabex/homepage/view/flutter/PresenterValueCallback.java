/*
 * Receives the result of an asynchronous Flutter load and hands the produced view to the
 * presenter's page view. The presenter is registered as the view's attach listener before the view
 * is added, so the page view holds a view that already reports attach events to it.
 */
package com.meltabex.homepage.view.flutter;

import android.webkit.ValueCallback;

import logging.Logger2;

import flutterloader.FlutterLoader;

import ui.attach.AttachableView;

public final class PresenterValueCallback implements ValueCallback {
    public final SKDefaultFlutterPagePresenter presenter;

    public PresenterValueCallback(SKDefaultFlutterPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        FlutterLoader.LoadResult result = (FlutterLoader.LoadResult) obj;
        SKDefaultFlutterPagePresenter self = this.presenter;
        Logger2.assertTrue(self.pageView != null);
        // A null result, or a page view not yet attached, ends the call after the assertion
        // without adding anything.
        if (result == null || self.pageView == null) {
            return;
        }
        AttachableView flutterView = result.view;
        flutterView.setAttachListener(self);
        self.pageView.addFlutterView(flutterView);
    }
}
