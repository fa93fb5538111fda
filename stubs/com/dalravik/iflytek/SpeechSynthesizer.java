package com.dalravik.iflytek;

import android.content.Context;

/**
 * Stand-in for the speech SDK's synthesizer (the SDK is served by no registry). There is no
 * engine behind it: it keeps the voice and speed it is given, and every speak request fails with
 * {@link #ERROR_ENGINE_UNAVAILABLE}, which IFlytekTtsEngine reports as a play error.
 */
public class SpeechSynthesizer {

    /** Returned by speak: no synthesis engine is present. */
    public static final int ERROR_ENGINE_UNAVAILABLE = -1;

    /** Synthesis events; the stand-in produces none. */
    public interface SynthesizerCallback {
    }

    private String voiceName;
    private float speed;
    private SynthesizerCallback callback;

    public void initialize(Context context) {
        // No engine to set up.
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSynthesizerCallback(SynthesizerCallback callback) {
        this.callback = callback;
    }

    public int speak(String text) {
        return ERROR_ENGINE_UNAVAILABLE;
    }

    public void pause() {
        // Nothing is speaking.
    }

    public void resume() {
        // Nothing is speaking.
    }

    public void stop() {
        // Nothing is speaking.
    }

    public void release() {
        callback = null;
    }
}
