package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter that hides the layer's advance setting panel, then returns Unit.
 */
public final class ExtendLayerRefreshCallback implements Function0 {
    public final ExtendLayer layer;

    public ExtendLayerRefreshCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = ExtendLayer.DEFAULT_FLAG;
        this.layer.hideAdvanceSettingPanel();
        return Unit.INSTANCE;
    }
}
