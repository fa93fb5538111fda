/*
 * Adapts a one-argument Boolean callback to a SessionChangeCallback, forwarding the flag and
 * always returning Unit.
 */
package com.bririlin.qc.service;

import function.SingleArgFunction;
import app.chat.model.SessionService;

import kotlin.Unit;

public final class BooleanResultCallback implements SingleArgFunction {
    /**
     * May be null, and invoke then drops the flag without reporting it.
     */
    public final SessionService.SessionChangeCallback callback;

    public BooleanResultCallback(SessionService.SessionChangeCallback sessionChangeCallback) {
        this.callback = sessionChangeCallback;
    }

    @Override
    public final Object invoke(Object obj) {
        // Unboxing means a null argument throws NullPointerException and a non-Boolean throws
        // ClassCastException.
        boolean changed = (Boolean) obj;
        SessionService.SessionChangeCallback sessionChangeCallback = this.callback;
        if (sessionChangeCallback != null) {
            sessionChangeCallback.onSessionChanged(changed);
        }
        return Unit.INSTANCE;
    }
}
