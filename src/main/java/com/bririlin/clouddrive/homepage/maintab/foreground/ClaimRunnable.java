/*
 * Calls receiveProductRight with the stored path and name, then posts the boolean outcome to the
 * UI thread as a ClaimResultRunnable, which shows the toast and handles the refresh.
 */
package com.bririlin.clouddrive.homepage.maintab.foreground;

import com.ucweb.common.util.thread.ThreadManager;

import clouddrive.upload2.CloudBackupActivityManager;

public final class ClaimRunnable implements Runnable {
    public final String name;
    public final String path;

    /**
     * Parameters come in the order path then name, the reverse of the field declarations.
     */
    public ClaimRunnable(String path, String name) {
        this.path = path;
        this.name = name;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean receiveProductRight = CloudBackupActivityManager.INSTANCE.receiveProductRight(this.path, this.name);
        // Posted rather than run directly so the toast and member refresh happen on the UI thread.
        ThreadManager.post(ThreadManager.THREAD_UI, new ClaimResultRunnable(receiveProductRight));
    }
}
