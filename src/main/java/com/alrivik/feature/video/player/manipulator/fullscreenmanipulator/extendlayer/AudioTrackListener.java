/*
 * Binds an AudioTrackAdapter track-selected listener to one VideoAudioTrackPanel, which is kept in
 * a public final field set at construction.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import video.audiotrack.AudioTrackAdapter;

public final class AudioTrackListener implements AudioTrackAdapter.OnTrackSelectedListener {

    public final VideoAudioTrackPanel panel;

    public AudioTrackListener(VideoAudioTrackPanel videoAudioTrackPanel) {
        this.panel = videoAudioTrackPanel;
    }
}
