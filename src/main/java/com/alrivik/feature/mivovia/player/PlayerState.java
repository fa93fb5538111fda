package com.alrivik.feature.mivovia.player;

/** The preview player's state as the preview view model posts it to its view. */
public enum PlayerState {
    /** The video is being prepared. */
    OnPrepare,
    /** Playback progress moved. */
    OnProgress,
    /** Playback started or resumed. */
    OnPlay,
    /** Playback paused. */
    OnPause
}
