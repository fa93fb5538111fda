/*
 * Builds a new PlayerTouchGestureHandler from the stored context each time it is invoked, so every
 * call yields a separate instance.
 */
package com.alrivik.feature.player.ui;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class SubtitleControllerFactory implements Function0 {
    public final Context context;

    public SubtitleControllerFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new PlayerTouchGestureHandler(this.context);
    }
}
