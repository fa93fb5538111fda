/*
 * Counts loaded history sync items that have no sync id yet into the shared stats. It then signals
 * the waiting Observable with one true value and completes it.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import java.util.Iterator;
import java.util.List;

import collection.CollectionUtil;
import historysync.RemoteSyncItem;
import resultcallback.ResultCallback;
import io.reactivex.ObservableEmitter;

public final class SyncItemCountCallback implements ResultCallback {
    public final PlaybackBufferStats stats;

    public final ObservableEmitter<Boolean> listener;

    public SyncItemCountCallback(final PlaybackBufferStats statistics, final ObservableEmitter<Boolean> observer) {
        super();
        this.stats = statistics;
        this.listener = observer;
    }

    @Override
    public final void result(Object o) {
        // Unchecked cast: a result that is not a list throws here. A null or empty list adds
        // nothing.
        List<RemoteSyncItem> retrievedList = (List<RemoteSyncItem>) o;
        PlaybackBufferStats statistics = this.stats;
        if (!CollectionUtil.isEmpty(retrievedList)) {
            Iterator<RemoteSyncItem> iterator = retrievedList.iterator();
            while (iterator.hasNext()) {
                RemoteSyncItem item = iterator.next();
                // A sync id of 0 marks an unsynced item and null entries are skipped; for example,
                // ids [0, 5, 0] add 2 to historyUnsyncedCount.
                if (item != null && item.getSyncId() == 0L) {
                    statistics.historyUnsyncedCount++;
                }
            }
        }
        // Emits true and completes whatever the count is; subscribers read the count itself from
        // the shared stats.
        Boolean value = Boolean.TRUE;
        this.listener.onNext(value);
        this.listener.onComplete();
    }
}
