/*
 * Builds one long image from the cached images of an export task and reports its path through the
 * export callback. Each non-empty cache id is looked up in the cache, and only image and file
 * entries with a non-empty path contribute; other entries are skipped. Failures map to two error
 * codes, both prefixed with the task's error prefix: 113 when the maker returns no path and 2 when
 * anything throws.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;

import com.alrivik.feature.study.main.detector.image.LongImageMaker;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LongImageExportTask implements Runnable {
    public final PaperLocalExportManager.AsyncExportStrategy exportParams;
    public final ExportTaskData exportTask;
    public final ExportCallback callback;

    public LongImageExportTask(PaperLocalExportManager.AsyncExportStrategy exportParams, ExportTaskData exportTask,
            ExportCallback callback) {
        this.exportParams = exportParams;
        this.exportTask = exportTask;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Inside the try, so a failure while preparing the environment is also reported as
            // error 2.
            PaperLocalExportManager.ExportEnv.prepare();
            List<String> cacheIds = exportTask.getCacheIds();
            ArrayList<String> imagePaths = new ArrayList<>();
            Iterator<String> iterator = cacheIds.iterator();
            while (iterator.hasNext()) {
                String cacheId = iterator.next();
                if (!TextUtils.isEmpty(cacheId)) {
                    String imagePath = null;
                    CacheEntry2 entry = CacheManager.getInstance().getCache().find(cacheId);
                    if (entry instanceof CacheEntry2.ImageEntry) {
                        imagePath = ((CacheEntry2.ImageEntry) entry).getFilePath();
                    } else if (entry instanceof CacheEntry2.FileEntry) {
                        imagePath = ((CacheEntry2.FileEntry) entry).getFilePath();
                    }
                    if (!TextUtils.isEmpty(imagePath)) {
                        imagePaths.add(imagePath);
                    }
                }
            }
            // imagePaths may be empty when no cache id resolved to a file; whatever path the maker
            // returns for that case decides between error 113 and success.
            String longImagePath = LongImageMaker.INSTANCE.createLongImage(imagePaths, false, 300, 1000, 120,
                    exportParams.longImageParam);
            if (TextUtils.isEmpty(longImagePath)) {
                callback.onError(113, PaperLocalExportManager.getErrorPrefix(exportTask) + "create long image error");
                return;
            }
            // Success carries exactly one path and a null builder.
            callback.onSuccess(new String[]{longImagePath}, null);
        } catch (Exception e) {
            callback.onError(2, PaperLocalExportManager.getErrorPrefix(exportTask) + "create long image error");
        }
    }
}
