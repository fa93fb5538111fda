/*
 * Handles the hide click on the preview finish view by hiding that view and then notifying the
 * ActionListener.
 */
package com.alrivik.feature.player.ui.videopreview;

import android.view.View;

public final class PreviewFinishHideClickListener implements View.OnClickListener {
    public final VideoPreviewFinishView finishView;
    public final VideoPreviewFinishView.ActionListener actions;

    public PreviewFinishHideClickListener(VideoPreviewFinishView finishView, VideoPreviewFinishView.ActionListener actions) {
        this.finishView = finishView;
        this.actions = actions;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // GONE comes first, so onHide runs with the view already out of the layout.
        this.finishView.setVisibility(View.GONE);
        this.actions.onHide();
    }
}
