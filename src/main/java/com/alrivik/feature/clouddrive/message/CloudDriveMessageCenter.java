package com.alrivik.feature.clouddrive.message;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hub the cloud drive's task messages pass through: upload, download and backup state, and the
 * server's push messages (decompression, offline download, pending and conversion results). Each
 * arrives as JSON text and is handed, on the main thread, to every registered listener under its
 * kind: uploads and backups as upload messages, download sessions as download messages, uploads of
 * messages sent to others as share messages, and files the server put into the drive as save
 * messages.
 */
public final class CloudDriveMessageCenter {

    /** A listener of the cloud drive's task messages (JSON text). */
    public interface UploadSpeedInfo {
        void onUploadMessage(String message);

        void onDownloadMessage(String message);

        void onSaveMessage(String message);

        void onShareMessage(String message);

        void onDeleteMessage(String message);

        void onRenameMessage(String message);

        void onPlayItemSwitch(String message);
    }

    private static final CloudDriveMessageCenter INSTANCE = new CloudDriveMessageCenter();

    private final List<UploadSpeedInfo> listeners = new CopyOnWriteArrayList<>();

    private CloudDriveMessageCenter() {
    }

    public static CloudDriveMessageCenter getInstance() {
        return INSTANCE;
    }

    public void register(UploadSpeedInfo listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(UploadSpeedInfo listener) {
        listeners.remove(listener);
    }

    private interface Delivery {
        void deliver(UploadSpeedInfo listener, String message);
    }

    private void post(String message, Delivery delivery) {
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            for (UploadSpeedInfo listener : listeners) {
                delivery.deliver(listener, message);
            }
        });
    }

    // ---- uploads and backups

    public void handleUploadState(String message) {
        post(message, UploadSpeedInfo::onUploadMessage);
    }

    public void onBackupFinished(String message) {
        post(message, UploadSpeedInfo::onUploadMessage);
    }

    /** The upload of a file sent in a message (to a chat, a PC or a group). */
    public void handleMessageUploadState(String message) {
        post(message, UploadSpeedInfo::onShareMessage);
    }

    // ---- downloads

    public void dispatchStatus(String message) {
        post(message, UploadSpeedInfo::onDownloadMessage);
    }

    // ---- files the server put into the drive

    public void dispatchDecompressMessage(String message) {
        post(message, UploadSpeedInfo::onSaveMessage);
    }

    public void dispatchOfflineMessage(String message) {
        post(message, UploadSpeedInfo::onSaveMessage);
    }

    public void dispatchOfflineSyncMessage(String message) {
        post(message, UploadSpeedInfo::onSaveMessage);
    }

    public void dispatchPendingMessage(String message) {
        post(message, UploadSpeedInfo::onSaveMessage);
    }

    /** A conversion result. */
    public void onMessage(String message) {
        post(message, UploadSpeedInfo::onSaveMessage);
    }
}
