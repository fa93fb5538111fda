package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import app.edit.config.ImageCache.CropInfo;

import com.alrivik.brivanix.cache.ImageCacheStore.ImageCacheEntry;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

/**
 * Hands on an image that is already cached, instead of making it again: the entry of the cached
 * crop (its cache id and file).
 */
public class AttachmentComponent extends IProcessNode<Object, ImageCacheEntry, Object> {

    @NonNull
    private final CropInfo cropInfo;

    public AttachmentComponent(String name, @NonNull CropInfo cropInfo) {
        super(name);
        this.cropInfo = cropInfo;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Object> context, Object input,
                                @NonNull ResultCallback<ImageCacheEntry, Object> callback) {
        ImageCacheEntry entry = new ImageCacheEntry();
        entry.setCacheId(cropInfo.getCacheId());
        entry.setFilePath(cropInfo.getFilePath());
        callback.onResult(true, context, entry);
    }
}
