package com.alrivik.feature.bookmarkhis.history.view;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * The history window's sync helper: before a sync it gathers how many web history and video
 * history items are not yet synced (the first successful sync toasts these counts), and it keeps
 * the toolbar's cloud bar (sync tip and last sync time) up to date.
 */
final class PlaybackBufferStats {

    /** Web history items with no sync id yet, counted by SyncItemCountCallback. */
    int historyUnsyncedCount;

    /** Video history items with no sync id yet, counted by SyncItemValueCallback. */
    int videoUnsyncedCount;

    /**
     * Shows the sync tip and the last sync time on the toolbar (on the main thread); when the
     * update follows a finished sync (isPush), MSG_HISTORY_SYNC_FINISHED is sent after it. The bar
     * is the same for every tab.
     */
    void updateToolBar(HistoryToolBar toolBar, int tabIndex, boolean isPush) {
        if (toolBar == null) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_UI, new CloudBarUpdateTask(toolBar, isPush));
    }
}
