/*
 * Looks up the RecyclerView with id rv_subtitle_external inside the given
 * VideoSubtitlePanelExternalView whenever it is invoked, so the lookup can be passed around as a
 * Function0.
 */
package com.alrivik.feature.player.subtitle.view;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class ExternalRecyclerViewGetter implements Function0 {
    public final VideoSubtitlePanelExternalView externalView;

    public ExternalRecyclerViewGetter(VideoSubtitlePanelExternalView videoSubtitlePanelExternalView) {
        this.externalView = videoSubtitlePanelExternalView;
    }

    @Override
    public final Object invoke() {
        // A missing id gives null, which the cast passes through; a view of another type under
        // that id throws ClassCastException.
        return (RecyclerView) this.externalView.findViewById(R.id.rv_subtitle_external);
    }
}
