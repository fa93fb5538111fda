/*
 * Implements the FlutterBoostFacade callback by holding a FlutterStartupManager reference, and
 * declares no methods of its own.
 */
package com.alrivik.feature.flutter;

import flutter.boost.FlutterBoostFacade;

public final class FlutterOwnerCallback implements FlutterBoostFacade.Callback {
    public final FlutterStartupManager owner;

    public FlutterOwnerCallback(FlutterStartupManager flutterStartupManager) {
        this.owner = flutterStartupManager;
    }
}
