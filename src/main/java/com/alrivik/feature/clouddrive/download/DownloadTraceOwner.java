package com.alrivik.feature.clouddrive.download;

/**
 * Empty final class; the DownloadTrace constructor takes one, and the singleton passes null.
 */
public final class DownloadTraceOwner {
}
