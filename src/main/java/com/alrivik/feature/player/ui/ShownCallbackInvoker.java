/*
 * Calls the wrapped callback with the string "shown" each time it is invoked. It ignores the
 * callback's result and returns Unit.
 */
package com.alrivik.feature.player.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import functional.Callback2;

public final class ShownCallbackInvoker implements Function0 {
    public final Callback2 callback;

    public ShownCallbackInvoker(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        this.callback.invoke("shown");
        return Unit.INSTANCE;
    }
}
