package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter that hides the layer's eye care panel, then returns Unit.
 */
public final class EyeCarePanelDismissCallback implements Function0 {
    public final ExtendLayer layer;

    public EyeCarePanelDismissCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.hideEyeCarePanel();
        return Unit.INSTANCE;
    }
}
