/*
 * Wraps the lookup of the source-language Group in the subtitle settings panel as a Kotlin
 * Function0; every invoke repeats the findViewById search and yields null if no such view exists.
 */
package com.alrivik.feature.video.player.view.subtitle;

import androidx.constraintlayout.widget.Group;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class SourceLanguageGroupProvider implements Function0 {
    public final VideoSubtitlePanelSettingView panel;

    public SourceLanguageGroupProvider(VideoSubtitlePanelSettingView videoSubtitlePanelSettingView) {
        this.panel = videoSubtitlePanelSettingView;
    }

    @Override
    public final Object invoke() {
        return (Group) this.panel.findViewById(R.id.group_source_language);
    }
}
