package com.alrivik.brivanix.cache;

/** An item that the detectors keep in the cache, and the kinds of it they build. */
public class CacheItem extends CacheEntry {

    public CacheItem() {
        super();
    }

    public CacheItem(long lifetime) {
        super(lifetime);
    }

    /** A general item. */
    public static class CacheEntry extends CacheItem {
        public CacheEntry() {
            super();
        }

        public CacheEntry(long lifetime) {
            super(lifetime);
        }
    }

    /** An image kept as a file. */
    public static class ImageCacheEntry extends CacheEntry2.ImageCacheEntry {
        public ImageCacheEntry() {
            super();
        }

        public ImageCacheEntry(long lifetime) {
            super(lifetime);
        }
    }
}
