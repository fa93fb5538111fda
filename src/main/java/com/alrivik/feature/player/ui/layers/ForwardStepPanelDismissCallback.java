package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter that hides the layer's forward step panel, then returns Unit.
 */
public final class ForwardStepPanelDismissCallback implements Function0 {
    public final ExtendLayer layer;

    public ForwardStepPanelDismissCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.hideForwardStepPanel();
        return Unit.INSTANCE;
    }
}
