/*
 * Relays the recorder's file callbacks. Each callback first sends a record-state event to Flutter,
 * then forwards the call to every FileCallback key in the client's listener map, ignoring the
 * Boolean values. File-ready and cancelled report recording, finished reports paused, and saved
 * reports stop.
 */
package com.alrivik.feature.asr;

import java.io.File;
import java.util.Map;

import app.asr.FileCallback;

public class AsrRecordStateListener implements FileCallback {
    final ASRRecordClient recordClient;

    AsrRecordStateListener(ASRRecordClient recordClient) {
        this.recordClient = recordClient;
    }

    @Override
    public void onFileReady(File file) {
        AsrEventStreamHandler.getInstance().notifyRecordStateChanged(ASRRecordClient.RecordState.recording);
        // Iterates the map returned by getListeners at call time, so listeners added or removed
        // between callbacks are picked up on the next one.
        for (Map.Entry<FileCallback, Boolean> entry : ASRRecordClient.getListeners(recordClient).entrySet()) {
            if (entry != null) {
                entry.getKey().onFileReady(file);
            }
        }
    }

    @Override
    public void onCancelled() {
        // A cancellation reports the recording state, the same state reported when a file becomes
        // ready.
        AsrEventStreamHandler.getInstance().notifyRecordStateChanged(ASRRecordClient.RecordState.recording);
        for (Map.Entry<FileCallback, Boolean> entry : ASRRecordClient.getListeners(recordClient).entrySet()) {
            if (entry != null) {
                entry.getKey().onCancelled();
            }
        }
    }

    @Override
    public void onFinished() {
        // Finishing a file reports paused. Only onFileSaved reports stop.
        AsrEventStreamHandler.getInstance().notifyRecordStateChanged(ASRRecordClient.RecordState.paused);
        for (Map.Entry<FileCallback, Boolean> entry : ASRRecordClient.getListeners(recordClient).entrySet()) {
            if (entry != null) {
                entry.getKey().onFinished();
            }
        }
    }

    @Override
    public void onFileSaved(File audio) {
        AsrEventStreamHandler.getInstance().notifyRecordStateChanged(ASRRecordClient.RecordState.stop);
        for (Map.Entry<FileCallback, Boolean> entry : ASRRecordClient.getListeners(recordClient).entrySet()) {
            if (entry != null) {
                entry.getKey().onFileSaved(audio);
            }
        }
    }
}
