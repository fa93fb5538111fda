/*
 * Wraps the lookup of the selected source-language TextView in the subtitle settings panel as a
 * Kotlin Function0; each invoke searches the panel's view tree again and yields null when the id
 * is absent.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.widget.TextView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class SourceLanguageTextProvider implements Function0 {
    public final VideoSubtitlePanelSettingView panel;

    public SourceLanguageTextProvider(VideoSubtitlePanelSettingView videoSubtitlePanelSettingView) {
        this.panel = videoSubtitlePanelSettingView;
    }

    @Override
    public final Object invoke() {
        return (TextView) this.panel.findViewById(R.id.tv_source_language_selected);
    }
}
