/*
 * Lazily builds a SeriesMiniSlideBarView from the stored Context; each invoke call makes a fresh
 * view and keeps no reference to it.
 */
package com.alrivik.feature.player.ui.series;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class SeriesMiniSlideBarCreator implements Function0 {
    public final Context context;

    public SeriesMiniSlideBarCreator(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        return new SeriesMiniSlideBarView(context);
    }
}
