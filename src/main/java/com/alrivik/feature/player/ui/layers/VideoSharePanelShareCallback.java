/*
 * Passes CloudShareContentLayout cancel events on to the share panel: cancel and onCancel both end
 * in onCancel on the panel's own callback, so either entry point has the same effect.
 */
package com.alrivik.feature.player.ui.layers;

import com.alrivik.feature.clouddrive.newshare.CloudShareContentLayout;

public final class VideoSharePanelShareCallback implements CloudShareContentLayout.ShareCallback {
    final VideoSharePanel panel;

    VideoSharePanelShareCallback(VideoSharePanel videoSharePanel) {
        this.panel = videoSharePanel;
    }

    @Override
    public void onCancel() {
        this.panel.callback.onCancel();
    }

    @Override
    public void cancel() {
        onCancel();
    }
}
