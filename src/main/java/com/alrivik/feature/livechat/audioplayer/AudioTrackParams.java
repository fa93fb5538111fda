/*
 * Holds the start of a TTS stream as an immutable value: the Builder collects optional fields, and
 * build() copies them into a new AudioTrackParams. The constructor fills in the format and codec
 * when they were left unset. Nothing is validated here; AudioPlayerManager.play ignores params
 * whose session id is null.
 */
package com.alrivik.feature.livechat.audioplayer;

import com.bririlin.kmp.base.tts.SessionParams;

/**
 * The start of a TTS stream for AudioPlayerManager.play(Context, AudioTrackParams): the session
 * (stream) id, its first audio, the player told of the playback, the format and codec, and how
 * much audio (bufferTime, seconds) is gathered before playing starts.
 */
public final class AudioTrackParams {

    private final String sessionId;
    private final byte[] data;
    private final SessionParams listener;
    private final AudioTrackConfig.Format format;
    private final AudioTrackConfig.AudioCodeType codeType;
    private final float bufferTime;

    private AudioTrackParams(Builder builder) {
        this.sessionId = builder.sessionId;
        this.data = builder.data;
        this.listener = builder.listener;
        // An unset format becomes PCM_16K, the same default AudioPlayerManager uses when it
        // creates a stream without one.
        this.format = builder.format != null ? builder.format : AudioTrackConfig.Format.PCM_16K;
        this.codeType = builder.codeType != null ? builder.codeType : AudioTrackConfig.AudioCodeType.PCM;
        // An unset bufferTime stays at 0, and setPrebuffer turns 0 or less into no prebuffer. For
        // example, 0.5 seconds at PCM_16K gives 0.5 × 16000 × 2 = 16000 bytes to gather before the
        // track plays.
        this.bufferTime = builder.bufferTime;
    }

    public static Builder create() {
        return new Builder();
    }

    public String getSessionId() {
        return sessionId;
    }

    public byte[] getData() {
        return data;
    }

    public SessionParams getListener() {
        return listener;
    }

    public AudioTrackConfig.Format getFormat() {
        return format;
    }

    public AudioTrackConfig.AudioCodeType getCodeType() {
        return codeType;
    }

    public float getBufferTime() {
        return bufferTime;
    }

    public static final class Builder {
        private String sessionId;
        private byte[] data;
        private SessionParams listener;
        private AudioTrackConfig.Format format;
        private AudioTrackConfig.AudioCodeType codeType;
        /**
         * Seconds, not milliseconds; AudioPlayerManager multiplies it by the sample rate and by 2
         * bytes per frame.
         */
        private float bufferTime;

        private Builder() {
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder data(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder listener(SessionParams listener) {
            this.listener = listener;
            return this;
        }

        public Builder format(AudioTrackConfig.Format format) {
            this.format = format;
            return this;
        }

        public Builder codeType(AudioTrackConfig.AudioCodeType codeType) {
            this.codeType = codeType;
            return this;
        }

        public Builder bufferTime(float bufferTime) {
            this.bufferTime = bufferTime;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so one builder can
         * produce several params.
         */
        public AudioTrackParams build() {
            return new AudioTrackParams(this);
        }
    }
}
