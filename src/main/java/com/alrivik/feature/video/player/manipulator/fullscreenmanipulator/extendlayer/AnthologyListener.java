/*
 * Binds an AnthologyManager event listener to one VideoAnthologyPanel, held in a public final
 * field set at construction.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import app.anthology.AnthologyManager;

public final class AnthologyListener implements AnthologyManager.AnthologyEventListener {

    public final VideoAnthologyPanel panel;

    public AnthologyListener(VideoAnthologyPanel videoAnthologyPanel) {
        this.panel = videoAnthologyPanel;
    }
}
