package com.alrivik.brivanix.cache;

/** The image item that the web pages keep in the cache. */
public final class BrivaNixCacheData {

    private BrivaNixCacheData() {
    }

    public static class BrivaNixCacheEntry extends com.alrivik.brivanix.cache.CacheEntry2.ImageCacheEntry {
        public BrivaNixCacheEntry() {
            super();
        }

        public BrivaNixCacheEntry(long lifetime) {
            super(lifetime);
        }
    }
}
