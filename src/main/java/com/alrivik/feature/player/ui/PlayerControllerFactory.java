/*
 * Each invoke builds a fresh PlayerTouchGestureHandler bound to the context given at construction;
 * nothing is cached between calls.
 */
package com.alrivik.feature.player.ui;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class PlayerControllerFactory implements Function0 {
    public final Context context;

    public PlayerControllerFactory(Context context) {
        this.context = context;
    }

    public final Object invoke() {
        return new PlayerTouchGestureHandler(this.context);
    }
}
