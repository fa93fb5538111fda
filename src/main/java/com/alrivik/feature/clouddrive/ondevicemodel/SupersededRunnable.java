package com.alrivik.feature.clouddrive.ondevicemodel;

public final class SupersededRunnable implements Runnable {

    public final PreviewBitmapTask.DownloadAttempt owner;
    public final boolean notifyUser;

    public SupersededRunnable(PreviewBitmapTask.DownloadAttempt owner, boolean notifyUser) {
        this.owner = owner;
        this.notifyUser = notifyUser;
    }

    @Override
    public final void run() {
        PreviewBitmapTask.DownloadAttempt attempt = owner;
        PreviewBitmapTask outer = attempt.outer;
        // Skip attempts that are no longer registered, so a late run has no effect.
        if (!PreviewBitmapTask.isAttemptRegistered(outer, attempt)) {
            return;
        }
        String errorType = "SUPERSEDED";
        PreviewBitmapTask.failAttemptOn(outer, attempt, errorType, notifyUser);
    }
}
