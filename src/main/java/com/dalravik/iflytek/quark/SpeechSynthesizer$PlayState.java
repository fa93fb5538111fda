/*
 * Lists four playback states: idle, playing, pause and destroy.
 */
package com.dalravik.iflytek.quark;

public enum SpeechSynthesizer$PlayState {
    idle,
    playing,
    pause,
    destroy;

    private SpeechSynthesizer$PlayState() {
    }
}
