/*
 * Supplies the panel's landscape title layout on demand: each invoke looks up the
 * cl_title_landscape view inside the panel and returns it cast to ConstraintLayout.
 */
package com.alrivik.feature.player.ui.layers;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function0;

public final class TitleLandscapeLayoutGetter implements Function0 {
    public final VideoSetAnchorPanel panel;

    @Override
    public final Object invoke() {
        return (ConstraintLayout) this.panel.findViewById(com.bririlin.browser.R.id.cl_title_landscape);
    }

    public TitleLandscapeLayoutGetter(VideoSetAnchorPanel videoSetAnchorPanel) {
        this.panel = videoSetAnchorPanel;
    }
}
