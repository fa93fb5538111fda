package com.alrivik.feature.clouddrive.upload;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.model.RetryDecision;

/**
 * The cloud drive's retry rule for a failed upload run that no upload strategy has decided: the
 * run is tried again after a wait that grows with the number of runs, until the task has had as
 * many runs as an upload task allows.
 */
public final class CloudUploadRetryHandler {

    /** An upload task starts at most this many runs (see OssUploadTask.canRetry). */
    private static final int MAX_RUN_COUNT = 10;

    /** The wait before a retry, per run already made. */
    private static final long RETRY_STEP_MS = 2000L;

    /** The longest wait before a retry. */
    private static final long MAX_RETRY_DELAY_MS = 30000L;

    private CloudUploadRetryHandler() {
    }

    /**
     * Example: the third run (runCount 3) failing is retried after 6000 ms; the tenth is not
     * retried.
     */
    public static RetryDecision decideRetry(FileUploadRecord record, int errorCode, String errorMsg, int runCount) {
        if (runCount >= MAX_RUN_COUNT) {
            return new RetryDecision(RetryDecision.Action.NO_RETRY, 0);
        }
        long delayMs = Math.min(RETRY_STEP_MS * Math.max(1, runCount), MAX_RETRY_DELAY_MS);
        return new RetryDecision(RetryDecision.Action.RETRY, delayMs);
    }
}
