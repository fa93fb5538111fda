/*
 * Gives the cache's file-backed image item a nested name under a holder class that cannot be
 * instantiated, because its only constructor is private.
 */
package com.alrivik.brivanix.cache;

/** The image item that the cache keeps. */
public final class ImageCacheStore {

    private ImageCacheStore() {
    }

    public static class ImageCacheEntry extends com.alrivik.brivanix.cache.CacheEntry2.ImageCacheEntry {
        public ImageCacheEntry() {
            super();
        }

        /**
         * The lifetime goes unchanged to the CacheEntry2.ImageCacheEntry constructor.
         */
        public ImageCacheEntry(long lifetime) {
            super(lifetime);
        }
    }
}
