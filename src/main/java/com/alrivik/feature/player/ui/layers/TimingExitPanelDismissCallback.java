package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter that hides the layer's timing exit panel, then returns Unit.
 */
public final class TimingExitPanelDismissCallback implements Function0 {
    public final ExtendLayer layer;

    public TimingExitPanelDismissCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.hideTimingExitPanel();
        return Unit.INSTANCE;
    }
}
