/*
 * Adapts a Runnable to a boolean callback, so the action runs on every callback whatever the
 * success flag says.
 */
package com.alrivik.feature.deeplink.handler;

import callback.BooleanCallback;

public final class CallbackRunnableAdapter implements BooleanCallback {
    public CallbackRunnableAdapter(Runnable action) {
        this.action = action;
    }
    @Override
    public final void onCallback(boolean success) {
        action.run();
    }

    public final Runnable action;
}
