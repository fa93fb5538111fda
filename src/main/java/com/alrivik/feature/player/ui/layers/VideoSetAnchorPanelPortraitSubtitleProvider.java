/*
 * Function0 that looks up tv_subtitle_portrait in the panel and casts it to TextView on every
 * invoke, returning null if the panel lacks that ID.
 */
package com.alrivik.feature.player.ui.layers;

import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class VideoSetAnchorPanelPortraitSubtitleProvider implements Function0 {
    public final VideoSetAnchorPanel panel;

    public VideoSetAnchorPanelPortraitSubtitleProvider(VideoSetAnchorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        return (TextView) panel.findViewById(com.bririlin.browser.R.id.tv_subtitle_portrait);
    }
}
