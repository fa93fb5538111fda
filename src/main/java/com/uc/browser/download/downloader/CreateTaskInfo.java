package com.uc.browser.download.downloader;

import com.uc.browser.download.downloader.impl.segment.SegmentConfigStore;

import download.retry.DownloadRetryHandler;

/** What a download task is made from: source, target file, limits and retry behaviour. */
public class CreateTaskInfo {
    /** What to do when the target file already exists. */
    public enum ExistFileOperation {
        /** Report it and create nothing. */
        STOP_CREATE,
        /** Delete it and download anew. */
        RECREATE,
        /** Download to a new name. */
        RENAME
    }

    public static final int DEFAULT_MAX_SEGMENTS = 3;

    public String url;
    public String redirectUrl;
    public String dir;
    public String fileName;
    /** The size the caller expects, or 0 when unknown. */
    public long expectedSize;
    /** Retries of one worker; -1 for the task's defaults. */
    public int workerRetryCount = -1;
    /** Where the segment state is kept; made from dir and fileName when null. */
    public SegmentConfigStore segmentStore;
    public DownloadRetryHandler retryHandler;
    public ExistFileOperation existFileOperation = ExistFileOperation.RENAME;
    private int maxConcurrenceSegmentCount = DEFAULT_MAX_SEGMENTS;

    public int getMaxConcurrenceSegmentCount() {
        return maxConcurrenceSegmentCount;
    }

    public void setMaxConcurrenceSegmentCount(int count) {
        maxConcurrenceSegmentCount = Math.max(1, count);
    }
}
