package com.alrivik.feature.video.player.view.subtitle;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

/**
 * Looks up the background value text in the panel; yields null if the layout lacks that id.
 */
public final class TextBackgroundValueFinder implements Function0 {
    public final VideoSubtitlePanelSettingView panel;

    public TextBackgroundValueFinder(final VideoSubtitlePanelSettingView panel) {
        this.panel = panel;
    }

    public final Object invoke() {
        int viewId = R.id.tv_text_background_value;
        return this.panel.findViewById(viewId);
    }
}
