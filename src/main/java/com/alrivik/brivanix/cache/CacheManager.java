package com.alrivik.brivanix.cache;

import android.content.Context;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * The one cache of the app: it holds the items (images, bitmaps, files) that the cameras, pickers and
 * result pages pass to each other by id, and the folder where their files are written.
 */
public final class CacheManager {

    private static final String DIR_NAME = "brivanix_cache";

    private static volatile CacheManager sInstance;

    private final ImageSourceCacher store = new ImageSourceCacher();
    private File cacheDir;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        if (sInstance == null) {
            synchronized (CacheManager.class) {
                if (sInstance == null) {
                    sInstance = new CacheManager();
                }
            }
        }
        return sInstance;
    }

    public CacheStore getCache() {
        return store;
    }

    public CacheStore getStore() {
        return store;
    }

    public CacheStore getImageCache() {
        return store;
    }

    public CacheStore getEntryCache() {
        return store;
    }

    public CacheStore getFileCache() {
        return store;
    }

    public CacheStore getBitmapCache() {
        return store;
    }

    public ImageSourceCacher getImageSourceCacher() {
        return store;
    }

    public ImageSourceCacher getImageCacher() {
        return store;
    }

    public ImageSourceCacher getCacher() {
        return store;
    }

    /** The folder that the cache's own files go into, made on first use. */
    public synchronized File getCacheDir() {
        if (cacheDir == null) {
            Context context = AppContextHolder.getContext();
            File dir = new File(context.getCacheDir(), DIR_NAME);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            cacheDir = dir;
        }
        return cacheDir;
    }
}
