/*
 * Deferred action that, when invoked, starts a cloud sync through the task dispatcher. It passes a
 * callback holding the shared unsynced-count stats, so the success toast can report them.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import cloudsync.TaskDispatcher;
import io.reactivex.functions.Action;

public final class DeferredSyncTask implements Action {
    public final PlaybackBufferStats stats;

    public DeferredSyncTask(final PlaybackBufferStats statistics) {
        this.stats = statistics;
    }

    @Override
    public final void run() {
        PlaybackBufferStats statistics = this.stats;
        TaskDispatcher.getInstance().startSync(new SyncFinishToastCallback(statistics));
    }
}
