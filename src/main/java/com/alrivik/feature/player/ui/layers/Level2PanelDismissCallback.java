package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter that hides the layer's subtitle level-2 panel (hideSubtitlePanel falls back to it), then returns Unit.
 */
public final class Level2PanelDismissCallback implements Function0 {
    public final ExtendLayer layer;

    public Level2PanelDismissCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.hideSubtitlePanel();
        return Unit.INSTANCE;
    }
}
