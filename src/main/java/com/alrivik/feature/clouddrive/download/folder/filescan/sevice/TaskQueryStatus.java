package com.alrivik.feature.clouddrive.download.folder.filescan.sevice;

/**
 * The status of a folder download task as the task query answers it; the server sends the ordinal:
 * 0 waiting its turn, 1 being prepared, 2 ready, 3 failed.
 */
public enum TaskQueryStatus {
    HOLDING,
    DOING,
    SUCCESS,
    FAIL
}
