/*
 * Runnable that asks the shared LlvoLibManager to load the library, but only when
 * BackupHelper.isPathDenied("VIDEO") returns true.
 */
package com.alrivik.feature.clouddrive.upload.compress;

import cloud.alvania.backup.BackupHelper;

public final class VideoLibPreloadTask implements Runnable {
    @Override
    public final void run() {
        if (BackupHelper.isPathDenied("VIDEO")) {
            LlvoLibManager.InstanceHolder.instance.loadLibrary();
        }
    }
}
