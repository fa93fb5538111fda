package com.alrivik.feature.download;

import androidx.annotation.Nullable;

/**
 * Hears one feature download (a FeatureDownloadTask, by its id): start, progress, success,
 * failure and retry. The downloader calls the first form of each event; by default it passes on
 * to the second form (onStart2, onSuccess2, onFailure2, onRetry2), so a listener overrides
 * whichever names it uses.
 */
public interface DownloadStateListener {

    void onProgress(int id, long bytesLoaded, long bytesTotal);

    default void onStart(int id, long totalBytes) {
        onStart2(id, totalBytes);
    }

    default void onStart2(int id, long totalBytes) {
    }

    /** The file is in place: its path (or task id) and, for a zip, where it was unpacked. */
    default void onSuccess(int id, String filePath, @Nullable String extra) {
        onSuccess2(id, filePath, extra);
    }

    default void onSuccess2(int id, String filePath, @Nullable String extra) {
    }

    default void onFail(int id, int errorCode, String errorMessage) {
        onFailure2(id, errorCode, errorMessage);
    }

    default void onFailure2(int id, int errorCode, String errorMessage) {
    }

    default void onRetry(int id) {
        onRetry2(id);
    }

    default void onRetry2(int id) {
    }
}
