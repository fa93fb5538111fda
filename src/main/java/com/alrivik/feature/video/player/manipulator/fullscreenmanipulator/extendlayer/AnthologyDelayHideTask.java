/*
 * Passes false to VideoAnthologyPanel.setPanelShown for the panel it was built with each time
 * onAutoHide fires, the same action as AnthologyAutoHideTask.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import app.anthology.AnthologyDismissCallback;

class AnthologyDelayHideTask extends AnthologyDismissCallback {

    final VideoAnthologyPanel panel;

    AnthologyDelayHideTask(VideoAnthologyPanel videoAnthologyPanel) {
        this.panel = videoAnthologyPanel;
    }

    @Override
    public void onAutoHide() {
        VideoAnthologyPanel.setPanelShown(panel, false);
    }
}
