/*
 * Function0 that returns fl_seekbar_container from the panel as a ViewGroup, found by ID on each
 * call; null comes back when the panel has no such view.
 */
package com.alrivik.feature.player.ui.layers;

import android.view.ViewGroup;

import kotlin.jvm.functions.Function0;

public final class VideoSetAnchorPanelSeekbarContainerProvider implements Function0 {
    public final VideoSetAnchorPanel panel;

    public VideoSetAnchorPanelSeekbarContainerProvider(VideoSetAnchorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        return (ViewGroup) panel.findViewById(com.bririlin.browser.R.id.fl_seekbar_container);
    }
}
