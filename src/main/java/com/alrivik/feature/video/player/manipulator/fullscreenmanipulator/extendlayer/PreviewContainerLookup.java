/*
 * Supplies the preview container on demand. Each invoke searches the anchor panel for
 * R.id.fl_preview_container and returns it cast to ViewGroup, or null when findViewById finds
 * nothing; nothing is cached.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.player.ui.layers.VideoSetAnchorPanel;
import android.view.ViewGroup;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class PreviewContainerLookup implements Function0 {
    public final VideoSetAnchorPanel anchorPanel;

    public PreviewContainerLookup(VideoSetAnchorPanel anchorPanel) {
        this.anchorPanel = anchorPanel;
    }

    @Override
    public final Object invoke() {
        return (ViewGroup) this.anchorPanel.findViewById(R.id.fl_preview_container);
    }
}
