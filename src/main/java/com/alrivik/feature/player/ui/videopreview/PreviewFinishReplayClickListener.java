/*
 * Forwards a click on the replay control to ActionListener.onReplay; the clicked view is ignored
 * and nothing else changes.
 */
package com.alrivik.feature.player.ui.videopreview;

import android.view.View;

public final class PreviewFinishReplayClickListener implements View.OnClickListener {
    public final VideoPreviewFinishView.ActionListener actions;

    public PreviewFinishReplayClickListener(VideoPreviewFinishView.ActionListener actions) {
        this.actions = actions;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.actions.onReplay();
    }
}
