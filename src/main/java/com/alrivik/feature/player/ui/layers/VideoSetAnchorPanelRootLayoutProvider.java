/*
 * Function0 that finds cl_set_anchor_panel inside the panel and returns it as a ConstraintLayout,
 * repeating the lookup on each invoke; a view of another type raises ClassCastException.
 */
package com.alrivik.feature.player.ui.layers;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function0;

public final class VideoSetAnchorPanelRootLayoutProvider implements Function0 {
    public final VideoSetAnchorPanel panel;

    public VideoSetAnchorPanelRootLayoutProvider(VideoSetAnchorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        return (ConstraintLayout) panel.findViewById(com.bririlin.browser.R.id.cl_set_anchor_panel);
    }
}
