/*
 * Runs BackupSubCardListener on ThreadManager's executor; VideoDownloadEntranceProxy.startDownload
 * posts this when the caller asks for the download page.
 */
package com.alrivik.feature.video.cache.download;

import com.alrivik.feature.download.BackupSubCardListener;
import com.ucweb.common.util.thread.ThreadManager;

public final class CacheInitRunnable implements Runnable {
    @Override
    public final void run() {
        BackupSubCardListener videoBackupFeedListener = new BackupSubCardListener();
        ThreadManager.execute(videoBackupFeedListener);
    }
}
