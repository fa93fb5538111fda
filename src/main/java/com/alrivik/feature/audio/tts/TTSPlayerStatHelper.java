package com.alrivik.feature.audio.tts;

/**
 * Stat state of the TTS player: why the current play is stopping (for example "pause" from the
 * notification bar), kept for the stop statistics of that play.
 */
public final class TTSPlayerStatHelper {

    private static volatile String sStopReason;

    private TTSPlayerStatHelper() {
    }

    public static void setStopReason(String reason) {
        sStopReason = reason;
    }
}
