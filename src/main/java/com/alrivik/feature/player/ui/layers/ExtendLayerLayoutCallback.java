/*
 * Function0 callback that asks the held ExtendLayer to recompute its panel layout through
 * updatePanelLayout each time it is invoked, returning Unit.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExtendLayerLayoutCallback implements Function0 {
    public final ExtendLayer layer;

    public ExtendLayerLayoutCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.updatePanelLayout();
        return Unit.INSTANCE;
    }
}
