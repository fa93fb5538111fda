package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter that hides the layer's more panel (not closed by the user), then returns Unit.
 */
public final class MorePanelDismissCallback implements Function0 {
    public final ExtendLayer layer;

    public MorePanelDismissCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.hideMorePanel(false);
        return Unit.INSTANCE;
    }
}
