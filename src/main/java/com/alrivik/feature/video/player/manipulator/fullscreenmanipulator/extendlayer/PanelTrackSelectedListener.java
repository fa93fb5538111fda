package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import app.video.audiotrack.VideoAudioTrackAdapter;

/** The track listener of the audio track list; clicks go to its panel. */
public final class PanelTrackSelectedListener implements VideoAudioTrackAdapter.OnTrackSelectedListener {

    public final VideoAudioTrackPanel panel;

    public PanelTrackSelectedListener(VideoAudioTrackPanel panel) {
        this.panel = panel;
    }
}
