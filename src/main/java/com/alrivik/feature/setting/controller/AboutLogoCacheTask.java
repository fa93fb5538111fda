/*
 * Copies a given image file to the about-page bottom-logo cache path and then checks that the copy
 * decodes as a bitmap. When it does not decode, the cached copy is deleted, and if
 * fallbackOnFailure is set, a ConflictSelectListener for the target is posted. A null file makes
 * the task do nothing.
 */
package com.alrivik.feature.setting.controller;

import android.graphics.BitmapFactory;

import com.alrivik.config.FreePathConfig;
import com.ucweb.common.util.thread.ThreadManager;

import fileutil.FileCleaner;

import java.io.File;

public final class AboutLogoCacheTask implements Runnable {

    /**
     * The target is used only on the failure path, as the argument to ConflictSelectListener.
     */
    public final SettingController.AboutLogoTarget target;

    public final File file;

    public final boolean fallbackOnFailure;

    public AboutLogoCacheTask(SettingController.AboutLogoTarget target, File file, boolean fallbackOnFailure) {
        this.target = target;
        this.file = file;
        this.fallbackOnFailure = fallbackOnFailure;
    }

    @Override
    public final void run() {
        SettingController.AboutLogoTarget target = this.target;
        File file = this.file;
        if (file != null) {
            String aboutPageBottomLogoCacheFilePath = FreePathConfig.getAboutPageBottomLogoCacheFilePath();
            try {
                // Copy errors are swallowed, but the decode check still runs.
                // BitmapFactory.decodeFile returns null for a missing or unreadable file, so a
                // failed or partial copy also ends in deletion.
                FileCleaner.copyFile(file.getPath(), aboutPageBottomLogoCacheFilePath);
            } catch (Exception e) {
            }
            // drop the cached copy if it is not a readable image
            if (BitmapFactory.decodeFile(FreePathConfig.getAboutPageBottomLogoCacheFilePath()) == null) {
                FileCleaner.deleteFile(FreePathConfig.getAboutPageBottomLogoCacheFilePath());
                if (this.fallbackOnFailure) {
                    // This is posted only when decoding failed and fallbackOnFailure is true; a
                    // good copy posts nothing.
                    ThreadManager.post(2, new ConflictSelectListener(target));
                }
            }
        }
    }
}
