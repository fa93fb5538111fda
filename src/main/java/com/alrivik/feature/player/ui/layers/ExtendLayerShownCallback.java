/*
 * Function0 callback that tells the held ExtendLayer a panel has been shown, through
 * notifyPanelShown, and then returns Unit.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExtendLayerShownCallback implements Function0 {
    public final ExtendLayer layer;

    public ExtendLayerShownCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.notifyPanelShown();
        return Unit.INSTANCE;
    }
}
