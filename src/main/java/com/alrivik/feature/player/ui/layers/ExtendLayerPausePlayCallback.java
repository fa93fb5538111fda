/*
 * Function0 callback that forwards to the layer's onPausePlayAction on each invoke and returns
 * Unit, letting the layer run its pause/play handling.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExtendLayerPausePlayCallback implements Function0 {
    public final ExtendLayer layer;

    public ExtendLayerPausePlayCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.onPausePlayAction();
        return Unit.INSTANCE;
    }
}
