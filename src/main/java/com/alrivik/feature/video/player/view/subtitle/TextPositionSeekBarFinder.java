package com.alrivik.feature.video.player.view.subtitle;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

/**
 * Looks up the text position seek bar in the panel; yields null if that id is absent.
 */
public final class TextPositionSeekBarFinder implements Function0 {
    public final VideoSubtitlePanelSettingView panel;

    public TextPositionSeekBarFinder(final VideoSubtitlePanelSettingView panel) {
        this.panel = panel;
    }

    public final Object invoke() {
        int viewId = R.id.sb_text_position_setting;
        return this.panel.findViewById(viewId);
    }
}
