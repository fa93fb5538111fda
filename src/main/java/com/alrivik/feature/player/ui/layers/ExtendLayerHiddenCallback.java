/*
 * Function0 callback that reports to the held ExtendLayer that a panel was hidden, by calling
 * notifyPanelHidden, and then returns Unit.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExtendLayerHiddenCallback implements Function0 {
    public final ExtendLayer layer;

    public ExtendLayerHiddenCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.notifyPanelHidden();
        return Unit.INSTANCE;
    }
}
