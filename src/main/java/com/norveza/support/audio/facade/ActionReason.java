package com.norveza.support.audio.facade;

/**
 * What asked the player to act: a media button, a phone call, the sleep timer, a change of audio
 * focus, the playback notification, or headphones being pulled out.
 */
public enum ActionReason {
    MEDIA_BUTTON,
    PHONE_CALL,
    TIMER,
    AUDIO_FOCUS,
    NOTIFICATION,
    HEADPHONE_PLUCK
}
