package com.alrivik.feature.video.player.view.subtitle;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

/**
 * Looks up the delay increase icon in the panel; yields null if the inflated layout lacks that id.
 */
public final class TextDelayAddIconFinder implements Function0 {
    public final VideoSubtitlePanelSettingView panel;

    public TextDelayAddIconFinder(final VideoSubtitlePanelSettingView panel) {
        this.panel = panel;
    }

    public final Object invoke() {
        int viewId = R.id.iv_text_delay_setting_add;
        return this.panel.findViewById(viewId);
    }
}
