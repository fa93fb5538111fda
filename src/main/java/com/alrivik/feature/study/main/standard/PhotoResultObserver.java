/*
 * Forwards each non-null cache entry posted on the bottom menu's bitmap event to the owning tab's
 * presenter, converted with ImageCacheEntry.from and the factor 1.0F, with source "photo" and
 * rotation 0.
 */
package com.alrivik.feature.study.main.standard;

import androidx.lifecycle.Observer;

import com.alrivik.brivanix.cache.CacheEntry2;

public final class PhotoResultObserver implements Observer {

    public final StandardCameraTab owner;

    public PhotoResultObserver(StandardCameraTab standardCameraTab) {
        this.owner = standardCameraTab;
    }

    @Override
    public final void onChanged(Object obj) {
        // The raw Observer delivers an Object; any other posted type fails this cast with a
        // ClassCastException.
        CacheEntry2.CacheEntry cacheEntry = (CacheEntry2.CacheEntry) obj;
        if (cacheEntry != null) {
            CacheEntry2.ImageCacheEntry imageCacheEntry = CacheEntry2.ImageCacheEntry.from(cacheEntry, 1.0F);
            owner.presenter.loadSingleResult(imageCacheEntry, "photo", 0);
        }
    }
}
