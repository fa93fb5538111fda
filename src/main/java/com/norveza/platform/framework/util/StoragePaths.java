/*
 * Resolves app storage directories into absolute paths that end in '/'. init must run first: it
 * stores the application context and precomputes the external files and cache paths, falling back
 * to paths under shared external storage when the context returns null. getFilesSubDir creates a
 * subdirectory under internal files and otherwise falls back to getExternalSubDir.
 * getExternalSubDir prefers the context's external files directory and otherwise builds on the
 * stored externalFilesPath.
 */
package com.norveza.platform.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 一些预先设置的存储路径管理,应用初始化时调用init
 */
public class StoragePaths {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static String externalFilesPath;
    private static String externalCachePath;

    /**
     * 以/data/data为存储目录, 后面会加文件分隔符，返回的路径以文件分隔符结尾
     */
    public static String getFilesSubDir(String subdir) {
        // appContext is set only by init, so calling this before init throws NullPointerException.
        File f = appContext.getFilesDir();
        if (f != null) {
            String folderPath = f.getAbsolutePath();
            if (folderPath != null) {
                // For subdir logs, this gives the files directory followed by /logs/ once the
                // trailing separator is added.
                String downPath = folderPath + File.separator + subdir;
                f = new File(downPath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                if (!downPath.endsWith("/")) {
                    downPath += "/";
                }
                return downPath;
            }
        }

        f = new File(subdir);
        if (!f.exists()) {
            f.mkdirs();
        }

        return getExternalSubDir(subdir);
    }

    /**
     * 以public存储为目录, 后面会加文件分隔符，返回的路径以文件分隔符结尾
     *
     * @return
     */
    public static String getExternalSubDir(String subdir) {
        File f = appContext.getExternalFilesDir(subdir);
        if (f != null) {
            String downPath = f.getAbsolutePath();
            if (!downPath.endsWith("/")) {
                downPath += "/";
            }
            return downPath;
        }

        // Reached when the context returns null, for example when shared storage is unavailable.
        // externalFilesPath already ends in '/', so img gives .../files/img/.
        String path = externalFilesPath;
        String downPath = path + subdir;
        f = new File(downPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        if (!downPath.endsWith("/")) {
            downPath += "/";
        }

        return downPath;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();

        // 初始化外部存储目录存放下载文件
        File f;
        // An empty type asks for the root of the app's external files directory.
        f = context.getExternalFilesDir("");
        if (f != null) {
            externalFilesPath = f.getAbsolutePath();
            if (!externalFilesPath.endsWith("/")) {
                externalFilesPath += "/";
            }
        } else {
            // Used when the context has no external files directory; it builds the per-package
            // path under shared storage by hand.
            externalFilesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
                    + context.getPackageName() + "/files/";
        }
        f = context.getExternalCacheDir();
        if (f != null) {
            externalCachePath = f.getAbsolutePath();
            if (!externalCachePath.endsWith("/")) {
                externalCachePath += "/";
            }
        } else {
            externalCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
                    + context.getPackageName() + "/cache/";
        }
    }
}
