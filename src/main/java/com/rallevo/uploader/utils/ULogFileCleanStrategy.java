package com.rallevo.uploader.utils;

/** What happens to a local file after an upload attempt. */
public enum ULogFileCleanStrategy {
    /** Delete only when the server accepted the file. */
    DELETE_WHEN_SUCCESS,
    /** Delete after the attempt, whatever its outcome. */
    DELETE_ALWAYS,
    /** Never delete. */
    KEEP;

    /** Whether the file should be deleted after an attempt that succeeded or not. */
    public boolean shouldDelete(boolean success) {
        switch (this) {
            case DELETE_ALWAYS:
                return true;
            case DELETE_WHEN_SUCCESS:
                return success;
            default:
                return false;
        }
    }
}
