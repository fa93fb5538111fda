package com.alrivik.feature.clouddrive.message;

/**
 * Sends the task state messages of the background work (backups, downloads) to the cloud drive
 * pages, through {@link CloudDriveMessageCenter}.
 */
public final class CloudDriveMessenger {
    private static final CloudDriveMessenger INSTANCE = new CloudDriveMessenger();

    private CloudDriveMessenger() {
    }

    public static CloudDriveMessenger getInstance() {
        return INSTANCE;
    }

    /** A backup's state (JSON text). */
    public void sendStateMessage(String message) {
        CloudDriveMessageCenter.getInstance().handleUploadState(message);
    }

    /** A download record's state (JSON text) for the pages. */
    public void sendToWeb(String message) {
        CloudDriveMessageCenter.getInstance().dispatchStatus(message);
    }
}
