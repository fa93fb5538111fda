package com.alrivik.feature.study.main.restoration;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ImageSizeUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import app.files.FileUtils2;
import capture.PictureCallback;
import capture.PictureResult;

/**
 * Saves the picture the restoration tab took into the image cache, then hands the cached entry to
 * the tab on the main thread. A failed write or a camera error starts nothing.
 */
public final class ToolPanelNavigator extends PictureCallback {
    final RestorationTab owner;

    ToolPanelNavigator(RestorationTab owner) {
        this.owner = owner;
    }

    @Override
    public void onPictureTaken(@NonNull PictureResult result, @NonNull byte[] data) {
        try {
            final CacheEntry2.CacheEntry entry = new CacheEntry2.CacheEntry();
            // The file is named after the entry's id, and the entry is cached only once the bytes
            // are written.
            File file = FileUtils2.createFile(ImageSizeUtils.buildImagePath(entry.getId()));
            FileUtils2.writeBytes(file, data, false);
            entry.setFilePath(file.getAbsolutePath());
            CacheManager.getInstance().getCache().put(entry);
            ThreadManager.post(2, () -> owner.onPhotoCaptured(entry));
        } catch (Throwable ignore) {
        }
    }
}
