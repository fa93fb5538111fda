package com.alrivik.brivanix.cache;

/** The kinds of image item that the image pickers and scan pages keep in the cache. */
public final class ImageCache {

    private ImageCache() {
    }

    /** A picked or shot image. */
    public static class CacheEntry extends com.alrivik.brivanix.cache.CacheEntry.ImageCacheEntry {
        public CacheEntry() {
            super();
        }

        public CacheEntry(long lifetime) {
            super(lifetime);
        }
    }

    /** A picked or shot image. */
    public static class CacheEntry2 extends CacheEntry {
        public CacheEntry2() {
            super();
        }

        public CacheEntry2(long lifetime) {
            super(lifetime);
        }
    }

    /** An image kept as a file. */
    public static class ImageCacheEntry extends com.alrivik.brivanix.cache.CacheEntry2.ImageCacheEntry {
        public ImageCacheEntry() {
            super();
        }

        public ImageCacheEntry(long lifetime) {
            super(lifetime);
        }
    }

    /** An image kept as a file. */
    public static class ImageEntry extends com.alrivik.brivanix.cache.CacheEntry.ImageCacheEntry {
        public ImageEntry() {
            super();
        }

        public ImageEntry(long lifetime) {
            super(lifetime);
        }
    }

    /** An image kept as a file. */
    public static class CacheImageEntry extends com.alrivik.brivanix.cache.CacheEntry.CacheImageEntry {
        public CacheImageEntry() {
            super();
        }

        public CacheImageEntry(long lifetime) {
            super(lifetime);
        }
    }

    /** A picked image. */
    public static class Item extends com.alrivik.brivanix.cache.CacheEntry.ImageCacheEntry {
        public Item() {
            super();
        }

        public Item(long lifetime) {
            super(lifetime);
        }
    }

    /** The paths of the images the user has picked in this run, newest last. */
    public static final class PathRecorder {

        private static final int MAX = 200;
        private static final java.util.LinkedList<String> PATHS = new java.util.LinkedList<>();

        private PathRecorder() {
        }

        public static void record(String path) {
            if (path == null || path.isEmpty()) {
                return;
            }
            synchronized (PATHS) {
                PATHS.remove(path);
                PATHS.addLast(path);
                while (PATHS.size() > MAX) {
                    PATHS.removeFirst();
                }
            }
        }
    }
}
