/*
 * Adapts an error callback to a boolean one. A non-null Throwable makes the wrapped callback
 * receive false, and null does nothing. A non-Throwable argument throws ClassCastException.
 */
package com.alrivik.feature.player.ui;

import kotlin.Unit;

import functional.Callback2;

public final class ErrorCallbackAdapter implements Callback2 {
    public final Callback2 callback;

    public ErrorCallbackAdapter(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable throwable = (Throwable) obj;
        if (throwable != null) {
            Boolean bool = Boolean.FALSE;
            this.callback.invoke(bool);
        }
        return Unit.INSTANCE;
    }
}
