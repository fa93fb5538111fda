/*
 * Passes false to VideoAnthologyPanel.setPanelShown for the panel it was built with each time this
 * dismiss callback's onAutoHide fires.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import app.anthology.AnthologyDismissCallback;

class AnthologyAutoHideTask extends AnthologyDismissCallback {

    final VideoAnthologyPanel panel;

    AnthologyAutoHideTask(VideoAnthologyPanel videoAnthologyPanel) {
        this.panel = videoAnthologyPanel;
    }

    @Override
    public void onAutoHide() {
        VideoAnthologyPanel.setPanelShown(panel, false);
    }
}
