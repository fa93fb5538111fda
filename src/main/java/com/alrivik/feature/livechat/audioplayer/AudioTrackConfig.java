package com.alrivik.feature.livechat.audioplayer;

/**
 * Audio track formats and codec types used by the live chat and TTS players, plus the switch
 * for the on-device VAD interrupt. The tree names no remote key for that switch, so it stays at
 * its default (off) until set.
 */
public final class AudioTrackConfig {

    private static volatile boolean vadInterruptEnabled = false;

    private AudioTrackConfig() {
    }

    /** Whether the on-device VAD interrupt is on; off by default. */
    public static boolean isVadInterruptEnabled() {
        return vadInterruptEnabled;
    }

    /** PCM output formats, by sample rate in Hz. */
    public enum Format {
        PCM_16K(16000),
        PCM_24K(24000);

        public final int rate;

        Format(int rate) {
            this.rate = rate;
        }

        /** The format with the given sample rate; an unknown rate falls back to PCM_16K. */
        public static Format of(int sampleRate) {
            for (Format format : values()) {
                if (format.rate == sampleRate) {
                    return format;
                }
            }
            return PCM_16K;
        }
    }

    /** Codec of the audio data, matched against the type string the server sends. */
    public enum AudioCodeType {
        PCM("pcm");

        public final String type;

        AudioCodeType(String type) {
            this.type = type;
        }
    }
}
