package com.alrivik.feature.study.edit.antitheftwm;

import androidx.annotation.Nullable;

import com.alrivik.brivanix.cache.CacheEntry2;

import java.util.List;

/**
 * Answer of the anti-theft watermark window for a list of pages: the watermarked page images (in
 * page order) with the settings chosen, or a cancel.
 */
public interface WaterMarkCallback extends AntiTheftCallback {

    /** {@code images} hold one entry per page; null or empty, like null params, means no watermark. */
    void onResult(@Nullable List<CacheEntry2.ImageCacheEntry> images, @Nullable WaterMarkParams params);

    @Override
    void onCancel();
}
