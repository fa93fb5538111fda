package com.alrivik.brivanix.utils;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.google.common.util.concurrent.SettableFuture;

/**
 * Brings an image url to a local file like {@link ImageDownloadTask}, then registers the file in
 * the image cache and completes the future with its cache id.
 */
public class BookShelfFeedLoadCallback extends ImageDownloadTask {

    public BookShelfFeedLoadCallback(String url, SettableFuture<String> future) {
        super(url, future);
    }

    @Override
    public void run() {
        String path = fetch();
        if (path != null) {
            future.set(CacheEntry2.cacheKeyOf(path));
        }
    }
}
