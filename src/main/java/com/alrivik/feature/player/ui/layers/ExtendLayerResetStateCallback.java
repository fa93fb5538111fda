/*
 * Function0 callback that makes the held ExtendLayer reset its panel state through resetPanelState
 * whenever invoked, then returns Unit.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExtendLayerResetStateCallback implements Function0 {
    public final ExtendLayer layer;

    public ExtendLayerResetStateCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.resetPanelState();
        return Unit.INSTANCE;
    }
}
