package com.alrivik.feature.clouddrive.saveto;

/**
 * Hears the end of one save to the cloud drive (a save sent with MSG_SAVE_TO_CLOUD_DRIVE_WITH_LISTENER
 * goes to {@link SaveToManager#saveToCloud}).
 */
public interface SaveToListener {

    /** The save ended; {@code fid} is the saved file's id, or null when the save failed. */
    void onSaveResult(boolean success, String fid, int errorCode, String message);
}
