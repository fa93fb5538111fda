package com.alrivik.feature.livechat.aec;

/** Receives the two channels of one block of audio after echo cancellation. */
public interface ResultDataCallback {

    void onResult(byte[] leftChannelData, byte[] rightChannelData);
}
