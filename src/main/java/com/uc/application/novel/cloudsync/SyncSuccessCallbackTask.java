/*
 * Reports a sync whose request succeeded to the task's callback, with true for success and the
 * computed change flag, then marks the manager synced. BookmarkSyncTask posts it to the UI thread.
 */
package com.uc.application.novel.cloudsync;

class SyncSuccessCallbackTask implements Runnable {

    final BookmarkSyncTask task;

    /**
     * True only when the bookmark merge or the group diff changed local data; it is false after a
     * write exception.
     */
    final boolean changed;

    SyncSuccessCallbackTask(final BookmarkSyncTask task, boolean changed) {
        this.task = task;
        this.changed = changed;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onResult(true, changed);
        }
        task.syncManager.markSynced();
    }
}
