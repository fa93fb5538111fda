package com.alrivik.brivanix.cache;

/** The app's one cache, under the name the file pickers use: it is CacheManager. */
public final class BrivaNixCacheManager {

    private BrivaNixCacheManager() {
    }

    public static CacheManager getInstance() {
        return CacheManager.getInstance();
    }
}
