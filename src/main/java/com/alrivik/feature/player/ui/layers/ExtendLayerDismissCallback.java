/*
 * Function0 callback that hides the layer's download tip panel on invoke and returns Unit, so it
 * can stand in for a Kotlin lambda.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExtendLayerDismissCallback implements Function0 {
    public final ExtendLayer layer;

    public ExtendLayerDismissCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.hideDownloadTipPanel();
        return Unit.INSTANCE;
    }
}
