/*
 * Exposes the text-position value TextView of the subtitle settings panel through a Kotlin
 * Function0, looking it up by id on every invoke rather than holding a reference.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.widget.TextView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class TextPositionValueProvider implements Function0 {
    public final VideoSubtitlePanelSettingView panel;

    public TextPositionValueProvider(VideoSubtitlePanelSettingView videoSubtitlePanelSettingView) {
        this.panel = videoSubtitlePanelSettingView;
    }

    @Override
    public final Object invoke() {
        return (TextView) this.panel.findViewById(R.id.tv_text_position_value);
    }
}
