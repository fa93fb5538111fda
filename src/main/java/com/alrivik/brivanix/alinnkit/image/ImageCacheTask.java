/*
 * Downloads an image URL into the URL cache and reports a cache entry id for it. The cache key is
 * the URL without its query string when it contains exactly one '?'. A failed download shows a
 * toast and ends without calling the callback, so a caller waiting on the callback gets nothing.
 * On success the file is registered as an image cache entry, and the entry id, not the file path,
 * goes to the callback if one was given.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;

import cache.CacheManager;
import urlutil.UrlCleaner;

public final class ImageCacheTask implements Runnable {
    public final String imageUrl;
    public final ValueCallback callback;

    public ImageCacheTask(String imageUrl, ValueCallback callback) {
        this.imageUrl = imageUrl;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String[] split = this.imageUrl.split("\\?");
        String key = split.length == 2 ? UrlCleaner.toKey(split[0]) : UrlCleaner.toKey(this.imageUrl);
        String path = CacheManager.getInstance().download(key, this.imageUrl, false);
        if (!CacheManager.isValid(path)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.JsApiQueryClassifyJumpHandler_b1a6d4b6), 0);
            return;
        }
        CacheEntry2.CacheEntry cacheEntry = new CacheEntry2.CacheEntry(600000L);
        cacheEntry.setFilePath(path);
        CacheEntry2 entry = CacheEntry2.ImageCacheEntry.wrap(cacheEntry, 1.0f);
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(entry.getId());
        }
    }
}
