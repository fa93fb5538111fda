/*
 * Turns the sample image of a tips dialog model into a cached result.
 * StandardCameraTab.cacheSampleImage runs it on the shared executor. When the model yields a file,
 * a new cache entry is filled with a fresh id, the current time, an expiry and the file path,
 * stored in the cache, and only then handed to the presenter as a "photo" result with rotation 0.
 * When no file is found, nothing is cached or shown.
 */
package com.alrivik.feature.study.main.standard;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import java.io.File;

public final class SampleImageCacheTask implements Runnable {

    public final StandardCameraTab owner;
    public final CameraTipsDialogModel model;

    public SampleImageCacheTask(StandardCameraTab standardCameraTab, CameraTipsDialogModel cameraTipsDialogModel) {
        this.owner = standardCameraTab;
        this.model = cameraTipsDialogModel;
    }

    @Override
    public final void run() {
        File imgFromSample = CameraTipsDialogModel.getImgFromSample(this.model);
        if (imgFromSample != null) {
            CacheEntry2.ImageCacheEntry imageCacheEntry = new CacheEntry2.ImageCacheEntry();
            imageCacheEntry.setId(ImageSourceCacher.createCacheId(""));
            imageCacheEntry.setCreateTime(System.currentTimeMillis());
            // entry stays valid for ten minutes
            imageCacheEntry.setExpireDuration(600000L);
            imageCacheEntry.setFilePath(imgFromSample.getPath());
            CacheManager.getInstance().getCache().put(imageCacheEntry);
            // This runs on the executor thread, not the thread that called cacheSampleImage.
            owner.presenter.loadSingleResult(imageCacheEntry, "photo", 0);
        }
    }
}
