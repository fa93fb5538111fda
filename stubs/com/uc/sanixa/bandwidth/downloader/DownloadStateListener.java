/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * Marks an object that follows a bundle download; see {@link DownloadStateHandler}.
 */
package com.uc.sanixa.bandwidth.downloader;

public interface DownloadStateListener {
}
