/*
 * Passes each captured audio buffer to the record client's handler thread, then checks the elapsed
 * recording time against the client's maximum. When the maximum is reached it stops recording and
 * notifies Flutter.
 */
package com.alrivik.feature.asr;

import app.asr.CloudSyncMarker;

public class AsrAudioDataListener implements CloudSyncMarker {
    final ASRRecordClient recordClient;

    AsrAudioDataListener(ASRRecordClient recordClient) {
        this.recordClient = recordClient;
    }

    @Override
    public void onAudioData(byte[] audioData, int offset, int length) {
        // Buffers under 1280 bytes are posted with their length. Longer ones are posted as the
        // bare array, and the offset is ignored in both cases.
        if (length < 1280) {
            recordClient.getHandler().post(new ShortAudioFrameRunnable(this, audioData, length));
        } else {
            recordClient.getHandler().post(new AudioFrameRunnable(this, audioData));
        }
        // stop once the configured maximum recording duration is reached
        if (ASRRecordClient.getMaxDurationMs(recordClient) > 0) {
            long realRecordingTime = ASRRecordClient.getRecorder(recordClient).getRecordingDuration();
            if (realRecordingTime >= ASRRecordClient.getMaxDurationMs(recordClient)) {
                // Recording is stopped before the event goes out, so Flutter learns of the limit
                // only after the record task has stopped.
                recordClient.stopRecordTask();
                AsrEventStreamHandler.getInstance().notifyMaxRecordingTimeReached(realRecordingTime);
            }
        }
    }
}
