/*
 * Empty final class that CloudDownloadManager's constructor takes and ignores.
 */
package com.alrivik.feature.clouddrive.download;

public final class DownloadPlaceholder {
}
