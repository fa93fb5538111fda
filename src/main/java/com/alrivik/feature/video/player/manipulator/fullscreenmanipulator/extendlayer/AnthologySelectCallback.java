/*
 * Binds an AnthologyDataSource select listener to one VideoAnthologyPanel, which is kept in a
 * public final field set at construction.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import app.anthology.AnthologyDataSource;

public final class AnthologySelectCallback implements AnthologyDataSource.AnthologySelectListener {

    public final VideoAnthologyPanel panel;

    public AnthologySelectCallback(VideoAnthologyPanel videoAnthologyPanel) {
        this.panel = videoAnthologyPanel;
    }
}
