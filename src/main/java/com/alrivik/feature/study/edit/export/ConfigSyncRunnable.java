/*
 * Deletes whatever StoragePaths.getTempPath() points to when run, and swallows any exception so
 * the runnable always returns quietly.
 */
package com.alrivik.feature.study.edit.export;

import app.files.FileUtils;
import app.storage.StoragePaths;

public final class ConfigSyncRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            FileUtils.delete(StoragePaths.getTempPath());
        } catch (Exception ignored) {
        }
    }
}
