/*
 * Built once through a Builder: chained setters collect the values, and build copies them into
 * final fields, so a request does not change after it is built. Format is the only field with a
 * default. Any other field left unset stays null. The data array is kept by reference, not copied.
 */
package com.alrivik.feature.livechat.audioplayer;

import android.os.Handler;

import player.TtsPlayCallback;

/**
 * One chunk of PCM audio to queue on a client's stream in AudioPlayerManager: the stream (client)
 * id, the data, its format, and the callback with the handler the callback is called on.
 */
public final class AudioPlayRequest {

    private final String clientId;
    private final byte[] data;
    private final AudioTrackConfig.Format format;
    private final TtsPlayCallback callback;
    private final Handler handler;

    /**
     * Nothing is validated here, so a request without clientId, data, callback or handler is still
     * built.
     */
    private AudioPlayRequest(Builder builder) {
        this.clientId = builder.clientId;
        this.data = builder.data;
        // A format left unset falls back to PCM_16K, so getFormat never returns null.
        this.format = builder.format != null ? builder.format : AudioTrackConfig.Format.PCM_16K;
        this.callback = builder.callback;
        this.handler = builder.handler;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getClientId() {
        return clientId;
    }

    public byte[] getData() {
        return data;
    }

    public AudioTrackConfig.Format getFormat() {
        return format;
    }

    public TtsPlayCallback getCallback() {
        return callback;
    }

    public Handler getHandler() {
        return handler;
    }

    public static final class Builder {
        private String clientId;
        private byte[] data;
        private AudioTrackConfig.Format format;
        private TtsPlayCallback callback;
        private Handler handler;

        /**
         * The private constructor means a builder is obtained only through builder().
         */
        private Builder() {
        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder data(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder format(AudioTrackConfig.Format format) {
            this.format = format;
            return this;
        }

        public Builder callback(TtsPlayCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder handler(Handler handler) {
            this.handler = handler;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current values, so one builder can
         * produce several requests.
         */
        public AudioPlayRequest build() {
            return new AudioPlayRequest(this);
        }
    }
}
