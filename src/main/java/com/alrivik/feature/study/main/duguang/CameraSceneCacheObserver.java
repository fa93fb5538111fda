/*
 * Logs the "camera_use_scene1" event on every change. The value must be a CacheEntry or the cast
 * throws ClassCastException, and none of its contents are used.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.appComment.AppCommentManager;
import com.alrivik.brivanix.cache.CacheEntry2;

public final class CameraSceneCacheObserver implements Observer {
    @Override
    public void onChanged(Object obj) {
        CacheEntry2.CacheEntry cacheEntry = (CacheEntry2.CacheEntry) obj;
        AppCommentManager.getInstance().logEvent("camera_use_scene1");
    }
}
