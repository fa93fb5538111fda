/*
 * Receives the picture requested by StandardCameraTab's shoot handler. onPictureTaken writes the
 * image bytes to a file named from a new cache entry's id, applies the capture info as metadata,
 * records the file's absolute path on the entry, stores the entry in the cache and hands it to the
 * presenter as a "shoot" result with the normalized rotation. Any Throwable along the way is
 * swallowed, and onError is empty, so a failed capture yields no result.
 */
package com.alrivik.feature.study.main.standard;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ImageSizeUtils;

import capture.PictureCallback;
import capture.PictureResult;

import java.io.File;

import camera.ChatEntryManager;
import app.files.FileUtils2;

public class ShootCallback extends PictureCallback {
    final StandardCameraTab owner;
    /**
     * Read from the bottom menu's rotation value when the shot was requested; it may be null.
     */
    final Integer rotation;

    ShootCallback(StandardCameraTab standardCameraTab, Integer rotation) {
        this.owner = standardCameraTab;
        this.rotation = rotation;
    }

    @Override
    public void onError(@NonNull Exception e) {

    }

    @Override
    public void onPictureTaken(@NonNull PictureResult shootResult, @NonNull byte[] imageData) {
        try {
            // Adding 360 before the modulo maps negative values into 0..359, for example -90 gives
            // (270) % 360 = 270 and 90 gives 450 % 360 = 90.
            int bitmapRotate = (StudyTopicTabManager.normalizeRotation(this.rotation) + 360) % 360;
            CacheEntry2.ImageCacheEntry imageCacheEntry = new CacheEntry2.ImageCacheEntry();
            // The path is built from the entry's id, so the file and its cache entry share one
            // identifier.
            File file = FileUtils2.createFile(ImageSizeUtils.buildImagePath(imageCacheEntry.getId()));
            FileUtils2.writeBytes(file, imageData, false);
            ChatEntryManager.applyMetadata(file, shootResult.getCaptureInfo().toMap());
            // The path is set only after the bytes are written and the metadata applied.
            imageCacheEntry.setFilePath(file.getAbsolutePath());
            CacheManager.getInstance().getCache().put(imageCacheEntry);
            this.owner.presenter.loadSingleResult(imageCacheEntry, "shoot", bitmapRotate);
        } catch (Throwable ignore) {
        }
    }
}
