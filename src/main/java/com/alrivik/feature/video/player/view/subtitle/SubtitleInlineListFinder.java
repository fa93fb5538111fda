/*
 * Each invoke searches the external subtitle panel for the R.id.rv_subtitle_inline list view and
 * returns it, or null when the panel holds no such view.
 */
package com.alrivik.feature.video.player.view.subtitle;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class SubtitleInlineListFinder implements Function0 {
    public final VideoSubtitlePanelExternalView panel;

    public SubtitleInlineListFinder(final VideoSubtitlePanelExternalView panel) {
        this.panel = panel;
    }

    public final Object invoke() {
        int viewId = R.id.rv_subtitle_inline;
        return this.panel.findViewById(viewId);
    }
}
