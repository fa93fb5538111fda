/*
 * Function0 callback that, when invoked, asks the held ExtendLayer to close its active panel and
 * returns Unit, as Kotlin lambdas expect.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExtendLayerCloseCallback implements Function0 {
    public final ExtendLayer layer;

    public ExtendLayerCloseCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.closeActivePanel();
        return Unit.INSTANCE;
    }
}
