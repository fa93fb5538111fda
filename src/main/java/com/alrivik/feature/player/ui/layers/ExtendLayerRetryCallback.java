/*
 * Function0 callback whose invoke calls the layer's reloadPanel, the same call
 * ExtendLayerReloadCallback makes, and returns Unit.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExtendLayerRetryCallback implements Function0 {
    public final ExtendLayer layer;

    public ExtendLayerRetryCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.reloadPanel();
        return Unit.INSTANCE;
    }
}
