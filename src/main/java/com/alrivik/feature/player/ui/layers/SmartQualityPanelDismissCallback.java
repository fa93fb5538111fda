package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter that hides the layer's smart quality advance setting panel, then returns Unit.
 */
public final class SmartQualityPanelDismissCallback implements Function0 {
    public final ExtendLayer layer;

    public SmartQualityPanelDismissCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.hideSmartQualityAdvanceSettingPanel();
        return Unit.INSTANCE;
    }
}
