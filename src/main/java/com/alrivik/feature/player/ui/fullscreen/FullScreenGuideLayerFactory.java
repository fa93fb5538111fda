/*
 * Function0 that builds a new TelmeNiaLayer from the stored context each time it is invoked.
 */
package com.alrivik.feature.player.ui.fullscreen;

import android.content.Context;

import com.alrivik.feature.player.ui.tiplayer.TelmeNiaLayer;

import kotlin.jvm.functions.Function0;

public final class FullScreenGuideLayerFactory implements Function0 {

    public final Context context;

    public FullScreenGuideLayerFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new TelmeNiaLayer(context);
    }
}
