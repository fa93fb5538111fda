package com.alrivik.brivanix.cache;

/**
 * A general cache item: a file, url or data kept for a while under an id. The nested classes are
 * the kinds of image and file items that the callers build.
 */
public class CacheEntry extends CacheEntry2 {

    public CacheEntry() {
        super();
    }

    public CacheEntry(long lifetime) {
        super(lifetime);
    }

    /** An image kept as a file. */
    public static class ImageCacheEntry extends CacheEntry {
        public ImageCacheEntry() {
            super();
        }

        public ImageCacheEntry(long lifetime) {
            super(lifetime);
        }

        /** An image item for the file item, scaled by scale, kept in the cache. */
        public static com.alrivik.brivanix.cache.CacheEntry2.ImageCacheEntry fromFileCache(CacheEntry2 source, float scale) {
            return com.alrivik.brivanix.cache.CacheEntry2.ImageCacheEntry.create(source, scale);
        }
    }

    /** An item that holds its image in memory as a bitmap. */
    public static class ActionRunner extends CacheEntry {
        public ActionRunner() {
            super();
        }

        public ActionRunner(long lifetime) {
            super(lifetime);
        }
    }

    /** An image kept in memory as a bitmap. */
    public static class BitmapCacheItem extends ActionRunner {
        public BitmapCacheItem() {
            super();
        }

        public BitmapCacheItem(long lifetime) {
            super(lifetime);
        }
    }

    /** A file. */
    public static class FileEntry extends CacheEntry {
        public FileEntry() {
            super();
        }

        public FileEntry(long lifetime) {
            super(lifetime);
        }
    }

    /** A file. */
    public static class FileCacheEntry extends FileEntry {
        public FileCacheEntry() {
            super();
        }

        public FileCacheEntry(long lifetime) {
            super(lifetime);
        }
    }

    /** A file. */
    public static class CacheFileEntry extends FileEntry {
        public CacheFileEntry() {
            super();
        }

        public CacheFileEntry(long lifetime) {
            super(lifetime);
        }
    }

    /** An image kept as a file. */
    public static class CacheImageEntry extends ImageCacheEntry {
        public CacheImageEntry() {
            super();
        }

        public CacheImageEntry(long lifetime) {
            super(lifetime);
        }
    }
}
