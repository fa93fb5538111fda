package com.alrivik.feature.video.player.view.subtitle;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

/**
 * Looks up the delay value text in the panel; yields null if that id is absent.
 */
public final class TextDelayValueFinder implements Function0 {
    public final VideoSubtitlePanelSettingView panel;

    public TextDelayValueFinder(final VideoSubtitlePanelSettingView panel) {
        this.panel = panel;
    }

    public final Object invoke() {
        int viewId = R.id.tv_text_delay_setting_value;
        return this.panel.findViewById(viewId);
    }
}
