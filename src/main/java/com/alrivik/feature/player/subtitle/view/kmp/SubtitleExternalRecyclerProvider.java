/*
 * Supplies, on each invoke, the RecyclerView with id rv_subtitle_external inside the wrapped panel
 * view. Nothing is cached, so every call repeats findViewById, and a view of another type at that
 * id makes the cast throw.
 */
package com.alrivik.feature.player.subtitle.view.kmp;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class SubtitleExternalRecyclerProvider implements Function0 {
    public final VideoSubtitlePanelExternalView view;

    public SubtitleExternalRecyclerProvider(VideoSubtitlePanelExternalView videoSubtitlePanelExternalView) {
        this.view = videoSubtitlePanelExternalView;
    }

    public final Object invoke() {
        return (RecyclerView) this.view.findViewById(R.id.rv_subtitle_external);
    }
}
