package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import appcontext.AppContextHolder;
import com.alrivik.base.system.SystemBridge;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.feature.study.edit.export.ExportFileNameUtil;

import java.io.File;
import java.util.List;

import app.files.FileUtils2;

/**
 * Copies the page images of an export into a folder, for a JPEG export that saves the pages as
 * they are.
 */
public final class ImageCopyHelper {

    private ImageCopyHelper() {
    }

    /**
     * Copies the cached image of each page of data into destDir as a jpg, named after the task's
     * title (or the time) and the page number, and adds each written path to destPaths. Each copy
     * is announced to the gallery. Pages without a cached image are skipped.
     *
     * @return false when destDir is missing or a copy failed, or when no page was copied
     */
    public static boolean copyImages(ExportTaskData data, String destDir, List<String> destPaths) {
        if (data == null || TextUtils.isEmpty(destDir)) {
            return false;
        }
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        String title = data.getTitle();
        String base = TextUtils.isEmpty(title) ? "export_" + ExportFileNameUtil.getTimeSuffix() : title;
        List<String> cacheIds = data.getCacheIds();
        int index = 0;
        for (String cacheId : cacheIds) {
            if (TextUtils.isEmpty(cacheId)) {
                continue;
            }
            String imagePath = null;
            CacheEntry2 entry = CacheManager.getInstance().getCache().find(cacheId);
            if (entry instanceof CacheEntry2.ImageEntry) {
                imagePath = ((CacheEntry2.ImageEntry) entry).getFilePath();
            } else if (entry instanceof CacheEntry2.FileEntry) {
                imagePath = ((CacheEntry2.FileEntry) entry).getFilePath();
            }
            if (TextUtils.isEmpty(imagePath)) {
                continue;
            }
            index++;
            String name = base + "_" + index;
            File target = new File(dir, name + ".jpg");
            int n = 1;
            while (target.exists()) {
                target = new File(dir, name + "(" + n++ + ").jpg");
            }
            try {
                FileUtils2.copyFile(new File(imagePath), target);
            } catch (Exception e) {
                return false;
            }
            destPaths.add(target.getAbsolutePath());
            SystemBridge.INSTANCE.sendBroadcast(AppContextHolder.getContext(), target.getAbsolutePath());
        }
        return index > 0;
    }
}
