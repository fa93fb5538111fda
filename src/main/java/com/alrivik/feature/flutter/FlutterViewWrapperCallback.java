package com.alrivik.feature.flutter;

import backkey.BackKeyDispatcher;

/**
 * Holds the wrapper as a public field; this class overrides no Callback methods.
 */
public final class FlutterViewWrapperCallback implements BackKeyDispatcher.Callback {
    public final NewFlutterViewWrapper viewWrapper;

    public FlutterViewWrapperCallback(NewFlutterViewWrapper viewWrapper) {
        this.viewWrapper = viewWrapper;
    }
}
