/*
 * Downloads every result image URL into the local cache, one at a time in map order, and advances
 * the converter's progress per image. Each fetched path becomes a cache entry that is stored in
 * the shared cache and attached to its upload item. A cancel check before each fetch ends the run
 * with no callback. A failed fetch reports code 103 and stops, and a full pass reports success
 * with the file map and extras.
 */
package com.alrivik.feature.filepicker.fileconvert.converter;

import android.text.TextUtils;

import am1.UploadItem;

import cache.CacheManager;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.BrivaNixCacheManager;

import java.util.Map;

class FileConverter$6 implements Runnable {

    final FileConverter converter;
    final int total;
    final Map fileMap;
    final FileConverter.ConvertCallback callback;
    final Map extras;

    FileConverter$6(FileConverter converter, int total, Map fileMap, FileConverter.ConvertCallback callback, Map extras) {
        this.converter = converter;
        this.total = total;
        this.fileMap = fileMap;
        this.callback = callback;
        this.extras = extras;
    }

    @Override
    public void run() {
        if (converter.getReporter() != null) {
            converter.getReporter().start();
        }
        // The progress share of 333.33334 is split evenly over total. With total 4, each image
        // adds about 83.33. Because the int cast truncates every step, progress goes 83, 166, 249,
        // 332.
        float increment = 333.33334F / total;
        // fetch every result image into the local cache, advancing progress per image
        for (Object value : fileMap.values()) {
            UploadItem item = (UploadItem) value;
            // Null items and items without image URLs add no progress and are skipped.
            if (item == null || item.imageUrls == null || item.imageUrls.isEmpty()) {
                continue;
            }
            for (String url : item.imageUrls) {
                if (converter.isCancelled()) {
                    return;
                }
                // An empty or null path means the fetch failed, so the reporter gets a false fetch
                // result and no success callback follows.
                String filePath = CacheManager.getInstance().fetch(null, url, false);
                if (TextUtils.isEmpty(filePath)) {
                    if (callback != null) {
                        callback.onFailure(103, "fetch_image_failed", null);
                    }
                    if (converter.getReporter() != null) {
                        converter.getReporter().setFetchResult(false);
                    }
                    return;
                }
                CacheEntry2.CacheEntry cacheEntry = new CacheEntry2.CacheEntry(600000L);
                cacheEntry.setSource(filePath);
                BrivaNixCacheManager.getInstance().getCache().put(cacheEntry);
                item.cacheEntries.add(cacheEntry);
                converter.setProgress((int) (converter.getProgress() + increment));
                converter.postProgress(converter.getProgress(), converter.getTotalProgress(), converter.buildProgressText());
            }
        }
        if (converter.getReporter() != null) {
            converter.getReporter().setFetchResult(true);
        }
        if (callback != null) {
            callback.onSuccess(fileMap, extras);
        }
    }
}
