/*
 * Reports a failed sync request to the task's callback, if any, and marks the manager synced.
 * BookmarkSyncTask posts it to the UI thread.
 */
package com.uc.application.novel.cloudsync;

class SyncFailureCallbackTask implements Runnable {

    final BookmarkSyncTask task;

    SyncFailureCallbackTask(final BookmarkSyncTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onResult(false, false);
        }
        // Runs even with no callback, so a failed first attempt still fires the one-time detection
        // notification.
        task.syncManager.markSynced();
    }
}
