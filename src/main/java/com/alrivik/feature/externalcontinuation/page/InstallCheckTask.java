package com.alrivik.feature.externalcontinuation.page;

/**
 * Re-checks the watched install on the given attempt; not an install event itself, so the
 * watcher's attempt count stays as it is.
 */
public final class InstallCheckTask implements Runnable {
    public final InstallWatcher watcher;
    public final int start;

    public InstallCheckTask(InstallWatcher watcher, int start) {
        this.watcher = watcher;
        this.start = start;
    }

    @Override
    public final void run() {
        this.watcher.checkInstallResult(this.start, false);
    }
}
