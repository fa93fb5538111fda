package com.alrivik.feature.bookmarkhis.history.view;

import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;

import tx2.m_2;

public final class SyncQueryCallback implements tx2.n_2 {
    public final PlaybackBufferStats stats;

    public SyncQueryCallback(final PlaybackBufferStats statistics) {
        this.stats = statistics;
    }

    /**
     * Loads history sync items. SyncItemCountCallback adds those not yet synced to
     * stats.historyUnsyncedCount.
     */
    @Override
    public final void a(m_2 listener) {
        PlaybackBufferStats statistics = this.stats;

        SyncItemCountCallback callback = new SyncItemCountCallback(statistics, listener);
        HistoryDataManager.getInstance().loadSyncItems(callback);
    }
}
