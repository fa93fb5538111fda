/*
 * Function0 that builds a new VideoSetAnchorPanel.AnchorHandler for the held panel on each invoke,
 * so every handler it makes is tied to that panel.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.jvm.functions.Function0;

public final class VideoSetAnchorPanelInnerFactory implements Function0 {
    public final VideoSetAnchorPanel panel;

    public VideoSetAnchorPanelInnerFactory(VideoSetAnchorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        return new VideoSetAnchorPanel.AnchorHandler(panel);
    }
}
