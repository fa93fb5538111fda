/*
 * Copies the app's Apollo native libraries from its native library directory into a fixed external
 * folder, for the developer menu.
 */
package com.alrivik.feature.setting.developer.config.video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import appcontext.AppContextHolder;
import logging.Logger2;

/** Developer tools of the video player. */
public final class VideoDebugUtil {
    /** Where "Copy apollo" puts the player's native libraries. */
    public static final String APOLLO_COPY_DIR = "/sdcard/apollo1";

    private VideoDebugUtil() {
    }

    /** Copies the app's Apollo native libraries (libapollo*.so) to {@link #APOLLO_COPY_DIR}. */
    public static void copyApollo() {
        File libDir = new File(AppContextHolder.getContext().getApplicationInfo().nativeLibraryDir);
        File[] files = libDir.listFiles();
        // listFiles gives null when the directory can't be read, and then nothing is copied.
        if (files == null) {
            return;
        }
        File target = new File(APOLLO_COPY_DIR);
        target.mkdirs();
        for (File file : files) {
            // Only names of the form libapollo*.so are copied, and an existing file of the same
            // name is overwritten.
            if (file.getName().startsWith("libapollo") && file.getName().endsWith(".so")) {
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = new FileOutputStream(new File(target, file.getName()))) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    // A file that fails, as when the folder couldn't be made, is logged, and the
                    // remaining files are still tried.
                    Logger2.error("", e);
                }
            }
        }
    }
}
