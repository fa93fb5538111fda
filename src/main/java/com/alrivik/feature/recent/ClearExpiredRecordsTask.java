package com.alrivik.feature.recent;

/**
 * Posted a while after the first home page display: deletes the recent websites last visited
 * before the recent cycle.
 */
final class ClearExpiredRecordsTask implements Runnable {
    @Override
    public void run() {
        RecentController.runClearExpiredRecords();
    }
}
