package com.alrivik.feature.audio.tts;

/**
 * The parameters a play request comes with: the id of the web window that asked for it
 * (-1 when none).
 */
public class AudioPlayerParams {

    public int windowId = -1;
}
