/*
 * Each invoke() creates a new NamedHandler labelled SeriesVideoPage on the main looper, so work
 * posted to it runs on the UI thread.
 */
package com.alrivik.feature.player.slidevideopage;

import android.os.Looper;

import app.handler.NamedHandler;

import kotlin.jvm.functions.Function0;

public final class CreateSeriesPageHandlerAction implements Function0 {
    @Override
    public final Object invoke() {
        return new NamedHandler("SeriesVideoPage", Looper.getMainLooper());
    }
}
