package com.alrivik.feature.livechat.recorder;

import audio.recorder.ChunkRecordListener;
import audio.recorder.RecordDataListener;
import audio.recorder.RecordStateListener;

/**
 * What a live chat hears from its recording session: state changes, the recorded data, its chunks
 * and its loudness, each with the chat session id.
 */
public interface RecorderCallback extends RecordStateListener, RecordDataListener, ChunkRecordListener {
}
