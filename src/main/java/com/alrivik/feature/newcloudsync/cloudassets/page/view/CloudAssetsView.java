package com.alrivik.feature.newcloudsync.cloudassets.page.view;

/**
 * The cloud assets part of the cloud sync settings page; it shows how turning on the backup went.
 */
public interface CloudAssetsView {

    /**
     * Shows the outcome: {@code code} is 0 for a finished attempt, -1 when the storage permission
     * was refused and -2 when the device limit was reached; {@code message} is the text to show.
     */
    void showResult(boolean success, int code, String message);
}
