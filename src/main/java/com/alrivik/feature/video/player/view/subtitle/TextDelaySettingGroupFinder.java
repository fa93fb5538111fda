package com.alrivik.feature.video.player.view.subtitle;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

/**
 * Looks up the delay setting group in the panel; yields null if the layout lacks that id.
 */
public final class TextDelaySettingGroupFinder implements Function0 {
    public final VideoSubtitlePanelSettingView panel;

    public TextDelaySettingGroupFinder(final VideoSubtitlePanelSettingView panel) {
        this.panel = panel;
    }

    public final Object invoke() {
        int viewId = R.id.group_text_delay_setting;
        return this.panel.findViewById(viewId);
    }
}
