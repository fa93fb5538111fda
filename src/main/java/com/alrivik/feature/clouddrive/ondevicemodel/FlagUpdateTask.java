/*
 * Folds a flag into a prepared attempt's failed state on the manager's work executor, then
 * releases the attempt. It acts only once the attempt is prepared and no longer extracting; the OR
 * means failed can become true but is never cleared.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

public final class FlagUpdateTask implements Runnable {
    public final ModelDownloadManager2.DownloadAttempt attempt;
    public final boolean flag;

    public FlagUpdateTask(ModelDownloadManager2.DownloadAttempt attempt, boolean flag) {
        this.attempt = attempt;
        this.flag = flag;
    }

    @Override
    public final void run() {
        ModelDownloadManager2.DownloadAttempt downloadAttempt = this.attempt;
        if (downloadAttempt.prepared && !downloadAttempt.extracting) {
            downloadAttempt.failed = flag | downloadAttempt.failed;
            ModelDownloadManager2.releaseAttempt(downloadAttempt.outer, downloadAttempt);
        }
    }
}
