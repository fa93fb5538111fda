/*
 * Wraps PageSnapshotCache.deleteExpiredFromDatabase so it can run as a posted task.
 */
package com.uc.compass.cache;

public final class PageSnapshotDeleteExpiredRunnable implements Runnable {
    public final void run() {
        PageSnapshotCache.deleteExpiredFromDatabase();
    }
}
