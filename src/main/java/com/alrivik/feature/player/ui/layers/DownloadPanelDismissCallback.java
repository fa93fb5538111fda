package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter that hides the layer's download panel, then returns Unit.
 */
public final class DownloadPanelDismissCallback implements Function0 {
    public final ExtendLayer layer;

    public DownloadPanelDismissCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.hideDownloadPanel();
        return Unit.INSTANCE;
    }
}
