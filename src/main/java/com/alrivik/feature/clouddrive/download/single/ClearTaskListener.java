/*
 * Runs a task-clearing pass once the cloud download service is bound. It first checks for a
 * signed-in user and, without one, runs only the fallback. Otherwise it passes the bound manager,
 * the session and both callbacks to SingleDownloadSession.clearTask. The refresh flag becomes
 * clearTask's clearCache argument, so false pauses tasks but keeps the cache folders.
 */
package com.alrivik.feature.clouddrive.download.single;

import android.text.TextUtils;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class ClearTaskListener implements CloudDownloadServiceManager.ServiceReadyListener {
    public final SingleDownloadSession session;
    public final Runnable fallback;
    public final boolean refresh;
    public final Runnable onCleared;

    public ClearTaskListener(SingleDownloadSession singleDownloadSession, Runnable fallback, boolean refresh, Runnable onCleared) {
        this.session = singleDownloadSession;
        this.fallback = fallback;
        this.refresh = refresh;
        this.onCleared = onCleared;
    }

    @Override
    public final void onServiceReady(final IFileDownloadManager downloadManager2) {
        final SingleDownloadSession singleDownloadSession = this.session;
        // With no user id nothing is paused or deleted; onCleared never runs on this path, and a
        // null fallback means the call ends silently.
        if (TextUtils.isEmpty(CloudDriveHelper.getUserId())) {
            if (this.fallback != null) {
                this.fallback.run();
                return;
            }
            return;
        }
        final boolean refresh = this.refresh;
        final Runnable onCleared = this.onCleared;
        final Runnable fallback = this.fallback;
        // clearTask makes a remote pause call and deletes folders, so it runs through
        // ThreadManager.execute instead of inside this service callback.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                SingleDownloadSession.clearTask(singleDownloadSession, downloadManager2, refresh, onCleared, fallback);
            }
        });
    }
}
