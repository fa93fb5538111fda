package com.alrivik.feature.flutter;

import backkey.BackKeyDispatcher;

/**
 * Holds the wrapper as a public field; a dispatched back press goes on to the wrapper's page.
 */
public final class FlutterViewWrapperCallback implements BackKeyDispatcher.Callback {
    public final NewFlutterViewWrapper viewWrapper;

    public FlutterViewWrapperCallback(NewFlutterViewWrapper viewWrapper) {
        this.viewWrapper = viewWrapper;
    }

    @Override
    public void onBackKey() {
        NewFlutterViewWrapper.dispatchBackKey(viewWrapper, false);
    }
}
