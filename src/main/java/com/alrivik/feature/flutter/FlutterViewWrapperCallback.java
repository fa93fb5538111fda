package com.alrivik.feature.flutter;

import flutterview.FlutterViewHost;

/**
 * Holds the wrapper as a public field; this class overrides no Callback methods.
 */
public final class FlutterViewWrapperCallback implements FlutterViewHost.Callback {
    public final NewFlutterViewWrapper viewWrapper;

    public FlutterViewWrapperCallback(NewFlutterViewWrapper viewWrapper) {
        this.viewWrapper = viewWrapper;
    }
}
