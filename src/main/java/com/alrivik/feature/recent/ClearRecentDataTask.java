package com.alrivik.feature.recent;

/**
 * Posted on MSG_CLEAR_RECENT_DATA: empties the recent tools, the recent websites and the cached
 * navigation icons.
 */
final class ClearRecentDataTask implements Runnable {
    @Override
    public void run() {
        RecentController.clearAllRecentData();
    }
}
