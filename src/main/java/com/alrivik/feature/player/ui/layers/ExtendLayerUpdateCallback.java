/*
 * Wraps an ExtendLayer as a Kotlin no-argument function: each invoke hides that layer's down/up
 * scroll panel and returns Unit as its result.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExtendLayerUpdateCallback implements Function0 {
    public final ExtendLayer layer;

    public ExtendLayerUpdateCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        this.layer.hideDownUpScrollPanel();
        return Unit.INSTANCE;
    }
}
