/*
 * Runnable that novelCloudSync posts to the work thread. Each run starts one bookmark
 * upload-and-fetch with the stored flags and hands the result to a CloudSyncCallback bound to this
 * task.
 */
package com.alrivik.feature.readingcenter;

import android.webkit.ValueCallback;

import com.uc.application.novel.cloudsync.SyncBookmarkManager;

public class CloudSyncTask implements Runnable {

    final boolean forceSync;
    final boolean loginRequired;
    final boolean delete;
    final ValueCallback callback;

    CloudSyncTask(DorriTiaController controller, boolean forceSync, boolean loginRequired, boolean changeSyncType, ValueCallback callback) {
        this.forceSync = forceSync;
        this.loginRequired = loginRequired;
        this.delete = changeSyncType;
        this.callback = callback;
    }

    @Override
    public void run() {
        SyncBookmarkManager mark = SyncBookmarkManager.getInstance();
        SyncBookmarkManager.SyncResultCallback callback = new CloudSyncCallback(this);
        // The sync type string is "delete" only when changeSyncType was set, otherwise empty.
        mark.uploadAndFetchBookmarks(delete ? "delete" : "", true, forceSync, loginRequired, delete, callback);
    }
}
