/*
 * Function0 that does nothing and returns Unit, for places that require a callback but need no
 * action.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExtendLayerNoOpCallback implements Function0 {
    public ExtendLayerNoOpCallback() {
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
