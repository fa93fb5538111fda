/*
 * A one-argument callback that casts its argument to Boolean, discards the value and returns the
 * Kotlin Unit value.
 */
package com.alrivik.feature.player.panel.video;

import kotlin.Unit;

import functional.Callback2;

public final class AnthologyVideoViewCallback implements Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        ((Boolean) obj).booleanValue();
        return Unit.INSTANCE;
    }
}
