package com.alrivik.feature.video.player.view.subtitle;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

/**
 * Looks up the background seek bar in the panel; yields null if the layout lacks that id.
 */
public final class TextBackgroundSeekBarFinder implements Function0 {
    public final VideoSubtitlePanelSettingView panel;

    public TextBackgroundSeekBarFinder(final VideoSubtitlePanelSettingView panel) {
        this.panel = panel;
    }

    public final Object invoke() {
        int viewId = R.id.sb_text_background_setting;
        return this.panel.findViewById(viewId);
    }
}
