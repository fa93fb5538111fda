package com.alrivik.office.module;

/**
 * What the office viewer hears back from the app about the actions it asked for: sending a file to
 * the computer (progress, success, failure) and choosing an image.
 */
public interface IOfficeActionCallback {

    void onSendToPCSucceed();

    void onSendToPCFailed();

    /** currentSize of totalSize bytes sent. */
    void onSendToPCProgress(long currentSize, long totalSize);

    /** The image the user chose, as a local path. */
    void onSelectedImageSucceed(String filePath);
}
