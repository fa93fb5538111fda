/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 * One status message of a download task: its status code (1 pending, 2 connected, 3 progress,
 * 4 block complete, 5 retry, 6 started, 7 pre-create, -1 error, -2 paused, -3 completed, -4 warn,
 * -5 blocked), its bytes and any error.
 */
package com.uc.quark.filedownloader.message;

import com.uc.quark.filedownloader.a_2;

public class MessageSnapshot {
    private final a_2 task;
    private final byte status;
    private final long sofarBytes;
    private final long totalBytes;
    private final Throwable throwable;
    private final String etag;
    private final boolean resuming;
    private final int retryingTimes;
    private final int preCreateProgress;

    public MessageSnapshot(a_2 task, byte status, long sofarBytes, long totalBytes, Throwable throwable,
                           String etag, boolean resuming, int retryingTimes, int preCreateProgress) {
        this.task = task;
        this.status = status;
        this.sofarBytes = sofarBytes;
        this.totalBytes = totalBytes;
        this.throwable = throwable;
        this.etag = etag;
        this.resuming = resuming;
        this.retryingTimes = retryingTimes;
        this.preCreateProgress = preCreateProgress;
    }

    public a_2 getTask() {
        return task;
    }

    public byte getStatus() {
        return status;
    }

    public long getLargeSofarBytes() {
        return sofarBytes;
    }

    public long getLargeTotalBytes() {
        return totalBytes;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getEtag() {
        return etag;
    }

    public boolean isResuming() {
        return resuming;
    }

    public int getRetryingTimes() {
        return retryingTimes;
    }

    /** How far the file was created ahead of the download, 0..100. */
    public int getPreCreateProgress() {
        return preCreateProgress;
    }
}
