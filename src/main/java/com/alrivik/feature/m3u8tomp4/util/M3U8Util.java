package com.alrivik.feature.m3u8tomp4.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Paths and checks of downloaded m3u8 videos: the folder that holds a download (whose free space
 * is checked before it grows) and whether a stored file size stands for a real file.
 */
public final class M3U8Util {

    private M3U8Util() {
    }

    /** Whether a recorded size is a file's: above 0 (or 0 too when nonEmpty is false). */
    public static boolean isFileValid(long size, boolean nonEmpty) {
        return nonEmpty ? size > 0 : size >= 0;
    }

    /** The folder of a download: the path itself when it is a folder, else the folder holding it. */
    public static String getDirPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            return file.getAbsolutePath();
        }
        File parent = file.getParentFile();
        return parent != null ? parent.getAbsolutePath() : filePath;
    }

    /** The storage path whose free space a download uses (its folder). */
    public static String getStoragePath(String filePath) {
        return getDirPath(filePath);
    }

    /** The local place of a download whose free space is checked (its folder). */
    public static String getLocalSize(String filePath) {
        return getDirPath(filePath);
    }
}
