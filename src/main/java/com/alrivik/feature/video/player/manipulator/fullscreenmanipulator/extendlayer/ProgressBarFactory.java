/*
 * Creates a new TextProgressBar from the stored Context on every invoke call; the Context is held
 * for the factory's lifetime.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;

import com.alrivik.feature.video.player.view.TextProgressBar;

import kotlin.jvm.functions.Function0;

public final class ProgressBarFactory implements Function0 {
    public final Context context;

    public ProgressBarFactory(Context context) {
        this.context = context;
    }

    @Override  // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new TextProgressBar(context);
    }
}
