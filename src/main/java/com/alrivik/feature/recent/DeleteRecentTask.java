/*
 * Background job paired with DeleteDialogClickListener, which queues it after the user confirms a
 * delete.
 */
package com.alrivik.feature.recent;

import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import kx1.RecentWebsiteRecord;
import kx1.RecentWebsiteStore;

/**
 * Removes the website from the recent websites, then reloads the whole panel so the view shows the deletion.
 */
public final class DeleteRecentTask implements Runnable {
    public final RecentWebsiteRecord item;
    public final RecentPresenter presenter;

    public DeleteRecentTask(RecentPresenter recentPresenter, RecentWebsiteRecord recentWebsite) {
        this.presenter = recentPresenter;
        this.item = recentWebsite;
    }

    @Override
    public final void run() {
        this.presenter.getClass();
        String key = this.item.getKey();
        // A record with an empty key is not deleted, but the panel is still reloaded below.
        if (!TextUtils.isEmpty(key)) {
            RecentWebsiteStore.getInstance().delete(key);
        }
        // The reload is handed to ThreadManager.execute, and loadRecentData itself posts the
        // resulting view update to the UI thread.
        ThreadManager.execute(new Runnable() {
            @Override
            public final void run() {
                RecentPresenter.loadRecentData(presenter);
            }
        });
    }
}
