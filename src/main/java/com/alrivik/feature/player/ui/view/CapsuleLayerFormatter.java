/*
 * Turns a TipsData.CapsuleImageLayer into one colon-separated string of its image and geometry.
 */
package com.alrivik.feature.player.ui.view;

import com.alrivik.feature.video.cloudcms.bartips.TipsData;

import functional.Callback2;

public final class CapsuleLayerFormatter implements Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object value) {
        TipsData.CapsuleImageLayer layer = (TipsData.CapsuleImageLayer) value;
        // Example: image "a", x 1, y 2, width 3, height 4 gives "a:1:2:3:4"; a null image appears
        // as "null".
        return  ((layer.image + ":") + layer.x + ":") + layer.y + ":" + layer.width + ":" + layer.height;
    }
}
