package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter that refreshes the layer's panels and returns Unit.
 */
public final class ExtendLayerRefreshCallback implements Function0 {
    public final ExtendLayer layer;

    public ExtendLayerRefreshCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.refreshPanels();
        return Unit.INSTANCE;
    }
}
