package com.alrivik.feature.livechat.audioplayer;

/**
 * The state of the live chat's audio player, as the chat client reports it to the page (by
 * ordinal): nothing playing, playing, paused, and released.
 */
public enum AiLiveAudioPlayState {
    idle,
    playing,
    pause,
    destroy
}
