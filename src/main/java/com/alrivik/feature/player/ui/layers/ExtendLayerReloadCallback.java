/*
 * Function0 callback that calls reloadPanel on the held ExtendLayer each time it is invoked and
 * returns Unit to the Kotlin caller.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExtendLayerReloadCallback implements Function0 {
    public final ExtendLayer layer;

    public ExtendLayerReloadCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.reloadPanel();
        return Unit.INSTANCE;
    }
}
