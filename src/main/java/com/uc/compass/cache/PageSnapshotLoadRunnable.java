/*
 * Wraps PageSnapshotCache.loadFromDatabase so it can run as a posted task.
 */
package com.uc.compass.cache;

public final class PageSnapshotLoadRunnable implements Runnable {
    public final void run() {
        PageSnapshotCache.loadFromDatabase();
    }
}
