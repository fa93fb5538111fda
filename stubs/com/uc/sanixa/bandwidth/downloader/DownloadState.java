/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * The states a bundle download goes through.
 */
package com.uc.sanixa.bandwidth.downloader;

public enum DownloadState {
    INVALID_STATUS,
    PENDING,
    STARTED,
    CONNECTED,
    PROGRESS,
    BLOCK_COMPLETE,
    RETRY,
    WARN,
    PAUSED,
    NETWORK_SWITCH_PAUSED,
    ERROR,
    COMPLETED
}
