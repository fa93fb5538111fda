/*
 * Wraps PageSnapshotCache.cleanup so it can run as a posted task.
 */
package com.uc.compass.cache;

public final class PageSnapshotCleanupRunnable implements Runnable {
    public final void run() {
        PageSnapshotCache.cleanup();
    }
}
