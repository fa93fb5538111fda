/*
 * Observable source for the history side of the count. Subscribing asks the history data manager
 * to load sync items, and SyncItemCountCallback adds the unsynced ones to the shared stats before
 * emitting true and completing.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class SyncQueryCallback implements ObservableOnSubscribe<Boolean> {
    public final PlaybackBufferStats stats;

    public SyncQueryCallback(final PlaybackBufferStats statistics) {
        this.stats = statistics;
    }

    @Override
    public final void subscribe(ObservableEmitter<Boolean> listener) {
        PlaybackBufferStats statistics = this.stats;

        SyncItemCountCallback callback = new SyncItemCountCallback(statistics, listener);
        HistoryDataManager.getInstance().loadSyncItems(callback);
    }
}
