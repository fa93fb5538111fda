/*
 * Names the two synthesis modes: offline and online.
 */
package com.dalravik.iflytek.quark;

public enum SpeechSynthesizer$SynthesizerMode {
    offline,
    online;

    private SpeechSynthesizer$SynthesizerMode() {
    }
}
