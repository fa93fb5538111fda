package com.alrivik.feature.asr;

/**
 * Sends one recorded audio frame to the ASR socket on the client's worker thread.
 */
final class AudioFrameRunnable implements Runnable {
    private final AsrAudioDataListener listener;
    private final byte[] audioData;

    AudioFrameRunnable(AsrAudioDataListener listener, byte[] audioData) {
        this.listener = listener;
        this.audioData = audioData;
    }

    @Override
    public void run() {
        ASRRecordClient client = listener.recordClient;
        client.sendBytes(ASRRecordClient.getWebSocketClient(client), audioData);
    }
}
