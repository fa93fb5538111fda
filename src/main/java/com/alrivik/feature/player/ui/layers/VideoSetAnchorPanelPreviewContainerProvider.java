/*
 * Function0 that returns the panel's fl_preview_container view as a ViewGroup, looked up by ID
 * each time; the result is null when that view is not in the panel's tree.
 */
package com.alrivik.feature.player.ui.layers;

import android.view.ViewGroup;

import kotlin.jvm.functions.Function0;

public final class VideoSetAnchorPanelPreviewContainerProvider implements Function0 {
    public final VideoSetAnchorPanel panel;

    public VideoSetAnchorPanelPreviewContainerProvider(VideoSetAnchorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        return (ViewGroup) panel.findViewById(com.bririlin.browser.R.id.fl_preview_container);
    }
}
