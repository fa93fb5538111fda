package com.alrivik.feature.asr;

import java.util.Arrays;

/**
 * Sends a short audio frame to the ASR socket: only its first {@code length} bytes are audio.
 */
final class ShortAudioFrameRunnable implements Runnable {
    private final AsrAudioDataListener listener;
    private final byte[] audioData;
    private final int length;

    ShortAudioFrameRunnable(AsrAudioDataListener listener, byte[] audioData, int length) {
        this.listener = listener;
        this.audioData = audioData;
        this.length = length;
    }

    @Override
    public void run() {
        if (audioData == null || length <= 0) {
            return;
        }
        ASRRecordClient client = listener.recordClient;
        byte[] frame = length < audioData.length ? Arrays.copyOf(audioData, length) : audioData;
        client.sendBytes(ASRRecordClient.getWebSocketClient(client), frame);
    }
}
