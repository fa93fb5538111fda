/*
 * Function0 that looks up cl_title_portrait in the panel and returns it cast to ConstraintLayout,
 * doing a fresh lookup per invoke and giving null when the view is absent.
 */
package com.alrivik.feature.player.ui.layers;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function0;

public final class VideoSetAnchorPanelTitlePortraitProvider implements Function0 {
    public final VideoSetAnchorPanel panel;

    public VideoSetAnchorPanelTitlePortraitProvider(VideoSetAnchorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        return (ConstraintLayout) panel.findViewById(com.bririlin.browser.R.id.cl_title_portrait);
    }
}
