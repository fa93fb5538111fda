/*
 * Function0 that returns the panel's btn_confirm view cast to Button, looked up afresh on each
 * invoke; the result is null if the panel has no view with that ID.
 */
package com.alrivik.feature.player.ui.layers;

import android.widget.Button;

import kotlin.jvm.functions.Function0;

public final class VideoSetAnchorPanelConfirmButtonProvider implements Function0 {
    public final VideoSetAnchorPanel panel;

    public VideoSetAnchorPanelConfirmButtonProvider(VideoSetAnchorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        return (Button) panel.findViewById(com.bririlin.browser.R.id.btn_confirm);
    }
}
