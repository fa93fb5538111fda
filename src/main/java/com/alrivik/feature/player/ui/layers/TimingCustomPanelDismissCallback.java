package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter that hides the layer's timing custom panel, then returns Unit.
 */
public final class TimingCustomPanelDismissCallback implements Function0 {
    public final ExtendLayer layer;

    public TimingCustomPanelDismissCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.hideTimingCustomPanel();
        return Unit.INSTANCE;
    }
}
