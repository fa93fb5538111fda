/*
 * Function0 that returns the panel's tv_title_landscape TextView, found by ID at each invoke; a
 * missing view yields null, and a view of another type raises ClassCastException.
 */
package com.alrivik.feature.player.ui.layers;

import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class VideoSetAnchorPanelLandscapeTitleProvider implements Function0 {
    public final VideoSetAnchorPanel panel;

    public VideoSetAnchorPanelLandscapeTitleProvider(VideoSetAnchorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        return (TextView) panel.findViewById(com.bririlin.browser.R.id.tv_title_landscape);
    }
}
