/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * Told each state change of a bundle download, with the task and its bytes so far and in total.
 */
package com.uc.sanixa.bandwidth.downloader;

public interface DownloadStateHandler extends DownloadStateListener {
    void handleStateChange(Object task, DownloadState state, long soFarBytes, long totalBytes);
}
