package com.alrivik.brivanix.cache;

/** The app's one cache, under the name the file pickers use: it is CacheManager. */
public final class ImageCacheManager {

    private ImageCacheManager() {
    }

    public static CacheManager getInstance() {
        return CacheManager.getInstance();
    }
}
