package com.alrivik.feature.video.player.view.subtitle;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

/**
 * Looks up the delay decrease icon in the panel; yields null if the layout lacks that id.
 */
public final class TextDelayReduceIconFinder implements Function0 {
    public final VideoSubtitlePanelSettingView panel;

    public TextDelayReduceIconFinder(final VideoSubtitlePanelSettingView panel) {
        this.panel = panel;
    }

    public final Object invoke() {
        int viewId = R.id.iv_text_delay_setting_reduce;
        return this.panel.findViewById(viewId);
    }
}
