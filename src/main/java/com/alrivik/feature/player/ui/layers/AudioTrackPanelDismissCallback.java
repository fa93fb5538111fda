package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 adapter that hides the layer's audio track panel, then returns Unit.
 */
public final class AudioTrackPanelDismissCallback implements Function0 {
    public final ExtendLayer layer;

    public AudioTrackPanelDismissCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public final Object invoke() {
        layer.hideAudioTrackPanel();
        return Unit.INSTANCE;
    }
}
