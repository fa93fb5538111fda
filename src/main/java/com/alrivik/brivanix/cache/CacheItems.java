package com.alrivik.brivanix.cache;

/** The kinds of item that the result pages keep in the cache. */
public final class CacheItems {

    private CacheItems() {
    }

    /** A general item. */
    public static class CacheEntry extends CacheEntry2.CacheEntry {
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

    /** An image kept in memory as a bitmap. */
    public static class BitmapCacheItem extends CacheEntry2.BitmapCacheItem {
        public BitmapCacheItem() {
            super();
        }

        public BitmapCacheItem(long lifetime) {
            super(lifetime);
        }
    }
}
