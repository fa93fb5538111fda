/*
 * Wraps a FlutterStartupManager as a dispatcher callback, keeping the given manager in a public
 * final field.
 */
package com.alrivik.feature.flutter;

public final class FlutterControllerBinder implements dispatch.Dispatcher.Callback {
    public final FlutterStartupManager controller;

    public FlutterControllerBinder(FlutterStartupManager controller) {
        this.controller = controller;
    }
}
