/*
 * Gathers image paths from cached image entries and, when at least one is found, starts a
 * LongImageMergeRunnable through ThreadManager.execute with the same callback, deeplink and entry.
 * With an empty list, or one holding only nulls, nothing is merged and nothing is shown.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.brivanix.cache.CacheEntry;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public final class ImageCollectRunnable implements Runnable {
    public final CameraAlbumPickCallback handler;
    public final List cacheImageEntries;
    public final String deeplink;
    public final String entry;

    public ImageCollectRunnable(CameraAlbumPickCallback handler, List cacheImageEntries, String deeplink, String entry) {
        this.handler = handler;
        this.cacheImageEntries = cacheImageEntries;
        this.deeplink = deeplink;
        this.entry = entry;
    }

    @Override
    public void run() {
        List<CacheEntry.CacheImageEntry> images = cacheImageEntries;
        // 1. 提取有效图片路径
        List<String> validPaths = collectValidImagePaths(images);

        // 2. 启动后台合成任务
        if (!validPaths.isEmpty()) {
            ThreadManager.execute(new LongImageMergeRunnable(
                    handler, validPaths, deeplink, entry)
            );
        }
    }

    private List<String> collectValidImagePaths(List<CacheEntry.CacheImageEntry> entries) {
        List<String> paths = new ArrayList<>();
        // Null entries are skipped, e.g. [a, null, b] gives the paths of a and b, but an entry
        // whose getImagePath returns null is still added.
        for (CacheEntry.CacheImageEntry entry : entries) {
            if (entry != null) {
                paths.add(entry.getImagePath());
            }
        }
        return paths;
    }
}
