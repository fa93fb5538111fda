package com.alrivik.feature.bookmarkhis.history;

import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import historysetting.HistorySyncSetting;

/**
 * Deletes history on behalf of the history list.
 */
public class HistoryManager {
    private static final HistoryManager INSTANCE = new HistoryManager();

    public static HistoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * While history sync is on, deletions go through this manager (off the main thread, with a
     * callback) instead of the list deleting locally.
     */
    public boolean shouldDelegateDelete() {
        return HistorySyncSetting.getInstance().isSyncOn();
    }

    /**
     * Deletes the items off the main thread, then tells the callback on the main thread whether
     * anything was deleted. showAnimator is the list's concern and does not change the deletion.
     */
    public void deleteItems(List<HistoryItem> items, ValueCallback<Boolean> callback, boolean showAnimator) {
        final List<HistoryItem> copy = items != null ? new ArrayList<>(items) : new ArrayList<>();
        ThreadManager.execute(() -> {
            HistoryDataManager.getInstance().deleteItems(copy);
            if (callback != null) {
                ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onReceiveValue(!copy.isEmpty()));
            }
        });
    }
}
