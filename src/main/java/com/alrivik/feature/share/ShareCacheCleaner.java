/*
 * Background task that clears download entries stored under the single-download key and then
 * deletes the document download cache directory; exceptions from either step are swallowed, so run
 * never throws.
 */
package com.alrivik.feature.share;

import com.uc.framework.fileupdown.download.DownloadManager;
import com.alrivik.config.PathConfig;

import java.io.File;

import app.files.FileUtils2;

class ShareCacheCleaner implements Runnable {
    final DownloadManager downloadManager;

    ShareCacheCleaner(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    @Override
    public void run() {
        try {
            downloadManager.removeAll(com.alrivik.feature.clouddrive.download.single.SingleDownloadManager.getInstance().getDownloadKey(), true);
            File fileOrDirectory = new File(PathConfig.getDocDownloadCachePath());
            // A missing path, or a plain file at that path, is left alone.
            if (fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
                FileUtils2.deleteDirectory(fileOrDirectory);
            }
        } catch (Exception ignored) {
        }
    }
}
