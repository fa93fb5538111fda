/*
 * Shows a toast when a cloud sync succeeds; start and error callbacks do nothing. Only on the
 * first success recorded by a stored flag does it report how many history and video items were
 * unsynced, using the counts gathered in the shared stats. Later successes show the plain success
 * message.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import history.task.HistoryStatKeys;
import fv2.KeyValueStore;
import synccallback.SyncActionCallback;

class SyncFinishToastCallback implements SyncActionCallback {
    final PlaybackBufferStats stats;

    SyncFinishToastCallback(PlaybackBufferStats statistics) {
        this.stats = statistics;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
        // The flag defaults to true and is cleared before the toast, so the count message appears
        // once even if a later step throws.
        if (KeyValueStore.getBoolean("320434EB33CD0A25", true)) {
            KeyValueStore.putBoolean("320434EB33CD0A25", false); //只在第一次同步提示更新数量
            PlaybackBufferStats statistics = this.stats;
            boolean allSynced = true;
            // Example: counts of 3 and 0 show the count message with 3 and 0, while two zeros show
            // the plain success message. The counts are logged for stats in both cases.
            if (statistics.historyUnsyncedCount != 0 || statistics.videoUnsyncedCount != 0) {
                allSynced = false;
            }
            ToastManager.getInstance().showToast(!allSynced ? String.format(ResourceUtil.getString(R.string.text_history_syncing_count), statistics.historyUnsyncedCount, statistics.videoUnsyncedCount) : ResourceUtil.getString(R.string.cloud_sync_successful), false, 1);
            HistoryStatKeys.statSyncCount(statistics.historyUnsyncedCount, statistics.videoUnsyncedCount);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_sync_successful), 1);
        }
    }
}
