/*
 * Shows the output of a cloud import through BelmeViaHelper's BottomMenuVModel. cacheAndShowImages
 * wraps each image path in a new CacheEntry, registers it in CacheManager's cache and posts it,
 * while showCachedImages posts entries that were already built, the PDF page items, to the
 * page-list observable.
 */
package com.alrivik.feature.study.home.tab;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.CacheEntry2.CacheEntry;

import java.util.ArrayList;
import java.util.List;

import app.camera.viewmodel.ChatContext2;

/**
 * 将已导入的本地文件写入缓存并展示，复用 CacheManager 缓存机制。
 */
public final class BelmeViaHelper {
    private final BottomMenuVModel viewModel;

    BelmeViaHelper(ChatContext2 services) {
        viewModel = services.getViewModel(BottomMenuVModel.class);
    }

    /**
     * Returns false only for a null or empty list; otherwise every path is cached and shown, and
     * true is returned.
     */
    boolean cacheAndShowImages(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return false;
        }
        List<CacheEntry> entries = new ArrayList<>(paths.size());
        for (String path : paths) {
            CacheEntry entry = new CacheEntry(600000L);
            entry.setId(ImageSourceCacher.createId(""));
            entry.setCreateTime(System.currentTimeMillis());
            entry.setExpireTime(600000L);
            entry.setPath(path);
            // Marks each entry as coming from the album source.
            entry.setImageFrom("ALBUM");
            CacheManager.getInstance().getCache().add(entry);
            entries.add(entry);
        }
        // Exactly one image goes to the single-image observable; two or more go to the image list.
        if (entries.size() == 1) {
            viewModel.getSingleImage().post(entries.get(0));
        } else {
            viewModel.getImageList().post(entries);
        }
        return true;
    }

    boolean showCachedImages(List<CacheEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        viewModel.getPdfPageList().post(entries);
        return true;
    }
}
