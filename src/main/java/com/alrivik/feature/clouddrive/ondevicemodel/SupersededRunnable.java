/*
 * Runnable that fails a download attempt with error type SUPERSEDED, passing on the notifyUser
 * flag, but only while the attempt is still registered.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

public final class SupersededRunnable implements Runnable {

    public final ModelDownloadManager2.DownloadAttempt owner;
    public final boolean notifyUser;

    public SupersededRunnable(ModelDownloadManager2.DownloadAttempt owner, boolean notifyUser) {
        this.owner = owner;
        this.notifyUser = notifyUser;
    }

    @Override
    public final void run() {
        ModelDownloadManager2.DownloadAttempt attempt = owner;
        ModelDownloadManager2 outer = attempt.outer;
        // Once the attempt is no longer registered, a run does nothing.
        if (!ModelDownloadManager2.isAttemptRegistered(outer, attempt)) {
            return;
        }
        String errorType = "SUPERSEDED";
        ModelDownloadManager2.failAttemptOn(outer, attempt, errorType, notifyUser);
    }
}
