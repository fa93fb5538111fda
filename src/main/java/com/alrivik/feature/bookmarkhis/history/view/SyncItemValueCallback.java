/*
 * Counts local video items for the sync tally. Items whose sync id is 0 raise videoUnsyncedCount
 * in the shared stats, and the emitter then gets one true value and completes.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.webkit.ValueCallback;

import java.util.Iterator;
import java.util.List;

import collection.CollectionUtil;
import io.reactivex.ObservableEmitter;
import videosync.LocalSyncItem;

public final class SyncItemValueCallback implements ValueCallback<List<LocalSyncItem>> {
    public final PlaybackBufferStats stats;

    public final ObservableEmitter<Boolean> listener;

    public SyncItemValueCallback(final PlaybackBufferStats statistics, final ObservableEmitter<Boolean> observer) {
        super();
        this.stats = statistics;
        this.listener = observer;
    }

    @Override
    public final void onReceiveValue(List<LocalSyncItem> value) {
        // A null or empty list leaves the count unchanged but still signals completion.
        PlaybackBufferStats statistics = this.stats;
        List<LocalSyncItem> list = value;
        if (!CollectionUtil.isEmpty(list)) {
            Iterator<LocalSyncItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                LocalSyncItem item = iterator.next();
                // Example: ids [0, 0, 7] plus a null entry add 2, since the null entry is skipped.
                if (item != null && item.getSyncId() == 0L) {
                    statistics.videoUnsyncedCount++;
                }
            }
        }
        // The count is raised before onNext, so a subscriber that reads the stats after the
        // emission sees the final value.
        Boolean value2 = Boolean.TRUE;
        this.listener.onNext(value2);
        this.listener.onComplete();
    }
}
