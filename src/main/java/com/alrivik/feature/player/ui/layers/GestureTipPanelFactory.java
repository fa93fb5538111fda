/*
 * Function0 that builds a new GestureTipPanel on the stored context at each invoke and sets the
 * held ExtendLayer as its click listener before returning it, so the tip's clicks reach the layer.
 */
package com.alrivik.feature.player.ui.layers;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class GestureTipPanelFactory implements Function0 {
    public final Context context;
    public final ExtendLayer clickListener;

    public GestureTipPanelFactory(Context context, ExtendLayer extendLayer) {
        this.context = context;
        this.clickListener = extendLayer;
    }

    @Override
    public final Object invoke() {
        GestureTipPanel panel = new GestureTipPanel(context);
        panel.setClickListener(clickListener);
        return panel;
    }
}
