/*
 * Creates a new task handler on each call, bound to the main looper and tagged with the series
 * video page name.
 */
package com.alrivik.feature.player.slidevideopage;

import android.os.Looper;

import kotlin.jvm.functions.Function0;

import util.BaseTaskHandler;

public final class LooperHandlerFactory implements Function0 {
    @Override
    public final Object invoke() {
        return new BaseTaskHandler("SeriesVideoPage", Looper.getMainLooper());
    }
}
