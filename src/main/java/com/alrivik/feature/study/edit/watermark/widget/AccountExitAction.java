package com.alrivik.feature.study.edit.watermark.widget;

import com.alrivik.brivanix.cache.CacheEntry2;

import io.reactivex.functions.Function;

/**
 * The first step of a page's bitmap load: turns the page's display name into the path of the
 * image the shared cache holds under it; a name with no cached image gives "", which
 * WatermarkFilter then rejects.
 */
public class AccountExitAction implements Function<String, String> {

    @Override
    public String apply(String displayName) {
        CacheEntry2 cache = PinchImageViewLayout.loadCache(displayName);
        String path = cache != null ? cache.getPath() : null;
        return path != null ? path : "";
    }
}
