package com.alrivik.brivanix.cache;

/** An item that the capture pages keep in the cache, and the kinds of it they build. */
public class CacheData extends CacheEntry {

    public CacheData() {
        super();
    }

    public CacheData(long lifetime) {
        super(lifetime);
    }

    /** A general item. */
    public static class CacheEntry extends CacheData {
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

    /** A file. */
    public static class FileItem extends com.alrivik.brivanix.cache.CacheEntry.FileEntry {
        public FileItem() {
            super();
        }

        public FileItem(long lifetime) {
            super(lifetime);
        }
    }
}
