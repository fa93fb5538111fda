/*
 * Looks up the preview toast TextView inside the given anchor panel each time it is invoked; the
 * result is whatever findViewById returns, so it is null if the panel has no such view.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.player.ui.layers.VideoSetAnchorPanel;
import android.widget.TextView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

/**
 * toast 查找（TextView）
 */
public final class PreviewToastFinder implements Function0 {
    public final VideoSetAnchorPanel anchorPanel;

    public PreviewToastFinder(VideoSetAnchorPanel videoSetAnchorPanel) {
        this.anchorPanel = videoSetAnchorPanel;
    }

    @Override  // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return (TextView) anchorPanel.findViewById(R.id.tv_preview_toast);
    }
}
