/*
 * Observable source that runs the video sync-item query on a background thread through
 * ThreadManager. The result goes to SyncItemValueCallback, which fills in the video unsynced count
 * and then emits and completes. subscribe returns at once without emitting anything itself.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryLoader;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import videosync.LocalSyncItem;

public final class SyncQueryAsyncCallback implements ObservableOnSubscribe<Boolean> {
    public final PlaybackBufferStats stats;

    public SyncQueryAsyncCallback(final PlaybackBufferStats statistics) {
        this.stats = statistics;
    }

    @Override
    public final void subscribe(ObservableEmitter<Boolean> listener) {
        PlaybackBufferStats statistics = this.stats;

        VideoHistoryLoader loader = VideoHistoryLoader.getInstance();
        ValueCallback<List<LocalSyncItem>> valueCallback = new SyncItemValueCallback(statistics, listener);
        // The loader is fetched on the subscribing thread and handed to the static query method
        // that runs on the worker.
        ThreadManager.execute(() -> VideoHistoryLoader.querySyncItems(loader, valueCallback));
    }
}
