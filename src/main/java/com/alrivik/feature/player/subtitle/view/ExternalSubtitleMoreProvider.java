/*
 * Each invoke() looks up the rv_subtitle_external_more view in the external subtitle panel. The
 * result is null if the id is absent, and the cast fails if the view is not a FrameLayout.
 */
package com.alrivik.feature.player.subtitle.view;

import android.widget.FrameLayout;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class ExternalSubtitleMoreProvider implements Function0 {
    public final VideoSubtitlePanelExternalView panelView;

    public ExternalSubtitleMoreProvider(VideoSubtitlePanelExternalView videoSubtitlePanelExternalView) {
        this.panelView = videoSubtitlePanelExternalView;
    }

    @Override
    public final Object invoke() {
        return (FrameLayout) panelView.findViewById(R.id.rv_subtitle_external_more);
    }
}
