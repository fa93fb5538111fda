/*
 * Checks with BackupActivityManager, using the file id and token, whether the right was received.
 * It then posts the boolean result to the UI thread as a ClaimResultToast.
 */
package com.bririlin.clouddrive.homepage.maintab.foreground;

import com.ucweb.common.util.thread.ThreadManager;

import app.clouddrive.upload3.BackupActivityManager;

public final class ClaimRewardTask implements Runnable {
    public final String fileId;
    public final String token;

    public ClaimRewardTask(String fileId, String token) {
        this.fileId = fileId;
        this.token = token;
    }

    @Override
    public final void run() {
        // This check runs on whatever thread runs the task; only the toast moves to the UI thread.
        boolean claimed = BackupActivityManager.instance.hasReceivedRight(fileId, token);
        ThreadManager.post(ThreadManager.THREAD_UI, new ClaimResultToast(claimed));
    }
}
