/*
 * Each invoke() looks up the rv_subtitle_external view inside the external subtitle panel.
 * findViewById yields null when no view has that id, and the cast fails if the view is not a
 * RecyclerView.
 */
package com.alrivik.feature.player.subtitle.view;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class ExternalSubtitleListProvider implements Function0 {
    public final VideoSubtitlePanelExternalView panelView;

    public ExternalSubtitleListProvider(VideoSubtitlePanelExternalView videoSubtitlePanelExternalView) {
        this.panelView = videoSubtitlePanelExternalView;
    }

    @Override
    public final Object invoke() {
        return (RecyclerView) panelView.findViewById(R.id.rv_subtitle_external);
    }
}
