package com.alrivik.feature.bookmarkhis.history.view;

import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryLoader;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import tx2.m_2;
import videosync.LocalSyncItem;

public final class SyncQueryAsyncCallback implements tx2.n_2 {
    public final PlaybackBufferStats stats;

    public SyncQueryAsyncCallback(final PlaybackBufferStats statistics) {
        this.stats = statistics;
    }

    /**
     * Video sync items are queried on a ThreadManager worker. SyncItemValueCallback adds the
     * unsynced ones to stats.videoUnsyncedCount.
     */
    @Override
    public final void a(m_2 listener) {
        PlaybackBufferStats statistics = this.stats;

        VideoHistoryLoader loader = VideoHistoryLoader.getInstance();
        ValueCallback<List<LocalSyncItem>> valueCallback = new SyncItemValueCallback(statistics, listener);
        ThreadManager.execute(() -> VideoHistoryLoader.querySyncItems(loader, valueCallback));
    }
}
