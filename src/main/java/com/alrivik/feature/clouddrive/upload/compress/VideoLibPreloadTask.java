package com.alrivik.feature.clouddrive.upload.compress;

import app.clouddrive.backup.BackupUtils;

public final class VideoLibPreloadTask implements Runnable {
    @Override
    public final void run() {
        // Loads only when the VIDEO check is true. loadLibrary skips once loaded.
        if (BackupUtils.isPathBlocked("VIDEO")) {
            LlvoLibManager.InstanceHolder.instance.loadLibrary();
        }
    }
}
