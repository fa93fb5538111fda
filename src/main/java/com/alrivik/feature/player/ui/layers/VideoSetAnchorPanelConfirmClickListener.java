package com.alrivik.feature.player.ui.layers;

import android.view.View;

import com.alrivik.feature.video.player.ViewId;

/**
 * Forwards any click to the panel as its confirm action.
 */
public final class VideoSetAnchorPanelConfirmClickListener implements View.OnClickListener {
    public final VideoSetAnchorPanel panel;

    public VideoSetAnchorPanelConfirmClickListener(VideoSetAnchorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        // Tag the view so the panel's click handler treats it as the confirm action.
        view.setId(ViewId.FULL_VIDEO_SET_ANCHOR_PANEL_CONFIRM.getId());
        VideoSetAnchorPanel panel = this.panel;
        // Dismiss first, then forward the re-tagged view, so the panel handles confirm after it
        // has already closed.
        panel.dismiss();
        panel.onClick(view);
    }
}
