/*
 * Click listener that dismisses the held VideoSetAnchorPanel on any click, without passing the
 * clicked view to the panel.
 */
package com.alrivik.feature.player.ui.layers;

import android.view.View;

public final class VideoSetAnchorPanelActionClickListener implements View.OnClickListener {
    public final VideoSetAnchorPanel panel;

    public VideoSetAnchorPanelActionClickListener(VideoSetAnchorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        panel.dismiss();
    }
}
