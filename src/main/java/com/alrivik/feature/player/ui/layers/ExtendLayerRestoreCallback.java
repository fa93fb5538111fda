/*
 * Function0 callback that calls restorePanel on the held ExtendLayer on each invoke and returns
 * Unit, just as a Kotlin lambda would.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExtendLayerRestoreCallback implements Function0 {
    public final ExtendLayer layer;

    public ExtendLayerRestoreCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.restorePanel();
        return Unit.INSTANCE;
    }
}
