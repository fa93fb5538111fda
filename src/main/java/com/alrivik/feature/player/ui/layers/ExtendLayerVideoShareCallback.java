/*
 * Share-panel callback for ExtendLayer: a cancel from the share panel hides that panel, passing
 * true to hideSharePanel.
 */
package com.alrivik.feature.player.ui.layers;

public final class ExtendLayerVideoShareCallback implements VideoSharePanel.ShareCallback {
    final ExtendLayer layer;

    ExtendLayerVideoShareCallback(ExtendLayer extendLayer) {
        this.layer = extendLayer;
    }

    @Override
    public void onCancel() {
        this.layer.hideSharePanel(true);
    }
}
