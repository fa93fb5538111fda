/*
 * Receives an object, casts it to ImageRequestQueue, and calls getClass on it and on the outer
 * binder. These calls throw ClassCastException for any other type, and NullPointerException if
 * either reference is null.
 */
package com.norveza.support.audio.service;

import functions.Action2;
import bridge.ImageRequestQueue;

public final class CallbackBridge implements Action2 {
    public final AudioService.ServiceBinder outer;

    public final OnLoadFeatureCallback callback;

    public CallbackBridge(AudioService.ServiceBinder outer, OnLoadFeatureCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        ImageRequestQueue queue = (ImageRequestQueue) obj;
        outer.getClass();
        queue.getClass();
    }
}
