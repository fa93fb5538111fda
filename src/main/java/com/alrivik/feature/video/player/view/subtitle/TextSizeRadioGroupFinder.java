package com.alrivik.feature.video.player.view.subtitle;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

/**
 * Looks up the text size radio group in the panel; yields null if that id is absent.
 */
public final class TextSizeRadioGroupFinder implements Function0 {
    public final VideoSubtitlePanelSettingView panel;

    public TextSizeRadioGroupFinder(final VideoSubtitlePanelSettingView panel) {
        this.panel = panel;
    }

    public final Object invoke() {
        int viewId = R.id.rg_text_size_setting;
        return this.panel.findViewById(viewId);
    }
}
