/*
 * Creates a new BaseTaskHandler named MediaPlayer on the main looper each time it is invoked.
 */
package com.alrivik.feature.player.ui;

import android.os.Looper;

import kotlin.jvm.functions.Function0;

import util.BaseTaskHandler;

public final class MediaPlayerHandlerProvider implements Function0 {
    @Override
    public final Object invoke() {
        return new BaseTaskHandler("MediaPlayer", Looper.getMainLooper());
    }
}
