/*
 * Observer for cache-entry changes that starts an upload preconnect when its tab manager reports
 * that it should use a session; the outcome depends only on the tab manager.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import com.alrivik.brivanix.cache.CacheEntry2;

import app.upload5.UploadPreconnector;

public final class ImageCacheObserver implements Observer{
    public final CameraTabManager tabManager;

    public ImageCacheObserver(CameraTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public final void onChanged(Object obj) {
        CacheEntry2.CacheEntry cacheEntry = (CacheEntry2.CacheEntry) obj;
        if (tabManager.shouldUseSession()) {
            UploadPreconnector.preconnect();
        }
    }
}
