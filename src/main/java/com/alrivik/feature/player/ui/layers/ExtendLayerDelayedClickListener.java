/*
 * Click listener built on SafeClickListener, which it gives 400L at construction; each click that
 * reaches onSafeClick is handled by the held ExtendLayer.
 */
package com.alrivik.feature.player.ui.layers;

import android.view.View;

import listener.SafeClickListener;

public final class ExtendLayerDelayedClickListener extends SafeClickListener {
    final ExtendLayer layer;

    ExtendLayerDelayedClickListener(ExtendLayer extendLayer) {
        super(400L);
        this.layer = extendLayer;
    }

    @Override
    protected void onSafeClick(View view) {
        ExtendLayer layer = this.layer;
        // Panels are hidden before the click is forwarded, so the layer's onClick runs with no
        // panel shown.
        layer.hideAllPanels();
        layer.onClick(view);
    }
}
