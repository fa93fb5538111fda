/*
 * Deletes files and directory trees, either synchronously or on a background thread. It also
 * builds the file names and folders for cached chapter data. Folders are keyed per user and per
 * book by MD5 hashes under the platform base directory. Chapter files are named from a hash of the
 * chapter key plus a length, so the same pair always maps to the same name.
 */
package com.uc.application.novel.controllers.dataprocess;

import android.text.TextUtils;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.util.base.thread.ThreadManager;

import java.io.File;

import hashutil.Md5Utils;

import storage.FileDirs;

public class NovelFileHelper {

    /**
     * Deletes depth-first, so children go before their parent. The first child that fails stops
     * the walk and returns false, leaving the rest in place. Null or missing input returns false
     * instead of throwing.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return false;
        }

        if (!file.exists()) {
            return false;
        }

        if (file.isDirectory()) {
            String[] children = file.list();
            // File.list() returns null on an I/O error, and that is treated like an empty
            // directory. The final delete then fails if entries remain.
            if (children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(file, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    // 异步删除文件
    public static void deleteFileAsync(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // Existence is checked on the caller's thread, so the background delete may find nothing.
        // Its result is discarded.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                deleteRecursively(new File(path));
            }
        });
    }

    /**
     * The length is appended as text before hashing, so key "c1" with length 200 hashes "c1200". A
     * null or empty key gives "".
     */
    public static String buildCacheFileName(String chapterKey, int length) {
        String cacheName = "";
        if (!TextUtils.isEmpty(chapterKey)) {
            cacheName = Md5Utils.md5(chapterKey + length) + ".sqb";
        }
        return cacheName;
    }

    /**
     * Result is basePath + md5(userId)/md5(bookUrl)/ with a trailing separator. With no URL or
     * user it is basePath alone, which is "" when FileDirs throws.
     */
    public static String buildCachePath(String bookUrl) {
        String basePath = "";
        try {
            basePath = FileDirs.getBaseDir();
        } catch (Exception ignore) {
        }
        // The user id is read from the session service on every call, so the path follows the
        // current session.
        String userId = NovelSDKEngine.getInstance()
                .getSessionService()
                .getUserId();
        if (!TextUtils.isEmpty(bookUrl) && !TextUtils.isEmpty(userId)) {
            String userIdDir = Md5Utils.md5(userId);
            return basePath + userIdDir + File.separator + Md5Utils.md5(bookUrl) + File.separator;
        } else {
            return basePath;
        }
    }
}
