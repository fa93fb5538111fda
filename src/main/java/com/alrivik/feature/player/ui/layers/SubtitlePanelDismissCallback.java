package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter that hides the layer's subtitle panel, then returns Unit.
 */
public final class SubtitlePanelDismissCallback implements Function0 {
    public final ExtendLayer layer;

    public SubtitlePanelDismissCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.hideSubtitlePanel();
        return Unit.INSTANCE;
    }
}
