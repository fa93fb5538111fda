/*
 * Each invoke searches the external subtitle panel for the R.id.view_external_subtitle_divider
 * view and returns it, or null when the panel holds no such view.
 */
package com.alrivik.feature.video.player.view.subtitle;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class ExternalSubtitleDividerFinder implements Function0 {
    public final VideoSubtitlePanelExternalView panel;

    public ExternalSubtitleDividerFinder(final VideoSubtitlePanelExternalView panel) {
        this.panel = panel;
    }

    public final Object invoke() {
        int viewId = R.id.view_external_subtitle_divider;
        return this.panel.findViewById(viewId);
    }
}
