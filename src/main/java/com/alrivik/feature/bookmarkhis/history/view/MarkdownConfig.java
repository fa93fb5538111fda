package com.alrivik.feature.bookmarkhis.history.view;

import android.view.View;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Hears whether a history row's URL is bookmarked (the check runs off the main thread) and then
 * opens the row's more-menu on the main thread, with the bookmark entry set to match.
 */
public final class MarkdownConfig implements ValueCallback<Boolean> {
    private final HistoryItemController controller;
    private final View view;

    public MarkdownConfig(HistoryItemController controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void onReceiveValue(Boolean bookmarked) {
        ThreadManager.post(ThreadManager.THREAD_UI, () -> HistoryItemController.showMoreDialog(controller, bookmarked, view));
    }
}
