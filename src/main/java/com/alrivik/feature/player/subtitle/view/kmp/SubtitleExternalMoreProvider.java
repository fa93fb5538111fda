/*
 * Supplies, on each invoke, the FrameLayout with id rv_subtitle_external_more inside the wrapped
 * panel view. The lookup runs again on every call, and a view of another type at that id makes the
 * cast throw.
 */
package com.alrivik.feature.player.subtitle.view.kmp;

import android.widget.FrameLayout;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class SubtitleExternalMoreProvider implements Function0 {
    public final VideoSubtitlePanelExternalView view;

    public SubtitleExternalMoreProvider(VideoSubtitlePanelExternalView videoSubtitlePanelExternalView) {
        this.view = videoSubtitlePanelExternalView;
    }

    public final Object invoke() {
        return (FrameLayout) this.view.findViewById(R.id.rv_subtitle_external_more);
    }
}
