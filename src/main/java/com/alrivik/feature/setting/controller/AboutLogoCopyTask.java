/*
 * Copies a downloaded logo file into the about-page cache path, then checks that the copy decodes
 * as a bitmap. A copy that fails to decode is deleted, and when retryOnFailure is set, a
 * SettingRefreshTask is posted to run the logo update again. A null file does nothing.
 */
package com.alrivik.feature.setting.controller;

import android.graphics.BitmapFactory;

import com.alrivik.config.FreePathConfig;
import com.ucweb.common.util.thread.ThreadManager;

import fileutil.FileHelper;

import java.io.File;

public final class AboutLogoCopyTask implements Runnable {
    public final SettingController.AboutLogoTarget target;
    public final File file;
    public final boolean retryOnFailure;

    public AboutLogoCopyTask(SettingController.AboutLogoTarget target, File file, boolean retryOnFailure) {
        this.target = target;
        this.file = file;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public final void run() {
        final SettingController.AboutLogoTarget t = target;
        if (file != null) {
            File src = file;
            String dstPath = FreePathConfig.getAboutPageBottomLogoCacheFilePath();
            try {
                // Copy errors are swallowed here; the decode check below catches a failed or
                // partial copy, since a missing file also decodes to null.
                FileHelper.copyFile(src.getPath(), dstPath);
            } catch (Exception ignored) {
            }
            // Drop the cached copy if it can't be decoded as an image
            boolean valid = BitmapFactory.decodeFile(FreePathConfig.getAboutPageBottomLogoCacheFilePath()) != null;
            if (!valid) {
                FileHelper.deleteFile(FreePathConfig.getAboutPageBottomLogoCacheFilePath());
                if (retryOnFailure) {
                    ThreadManager.post(2, new SettingRefreshTask(t));
                }
            }
        }
    }
}
