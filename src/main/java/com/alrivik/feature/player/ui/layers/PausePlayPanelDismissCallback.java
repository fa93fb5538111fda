package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter that hides the layer's pause/play panel, then returns Unit.
 */
public final class PausePlayPanelDismissCallback implements Function0 {
    public final ExtendLayer layer;

    public PausePlayPanelDismissCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.hidePausePlayPanel();
        return Unit.INSTANCE;
    }
}
