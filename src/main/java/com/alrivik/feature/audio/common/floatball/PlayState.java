package com.alrivik.feature.audio.common.floatball;

/** What the float ball shows of the playback. */
public enum PlayState {
    PLAYING,
    PAUSED,
    LOADING
}
