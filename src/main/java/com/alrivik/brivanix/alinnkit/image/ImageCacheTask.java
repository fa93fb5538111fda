package com.alrivik.brivanix.alinnkit.image;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;

import cache.CacheManager;
import urlutil.UrlCleaner;

public final class ImageCacheTask implements Runnable {
    public final String f$0;
    public final ValueCallback f$1;

    public ImageCacheTask(String str, ValueCallback valueCallback) {
        this.f$0 = str;
        this.f$1 = valueCallback;
    }

    @Override
    public final void run() {
        String str = this.f$0;
        String[] split = str.split("\\?");
        String key = split.length == 2 ? UrlCleaner.toKey(split[0]) : UrlCleaner.toKey(str);
        String path = CacheManager.getInstance().download(key, str, false);
        if (!CacheManager.isValid(path)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.JsApiQueryClassifyJumpHandler_b1a6d4b6), 0);
            return;
        }
        CacheEntry2.CacheEntry cacheEntry = new CacheEntry2.CacheEntry(600000L);
        cacheEntry.setFilePath(path);
        CacheEntry2 entry = CacheEntry2.ImageCacheEntry.wrap(cacheEntry, 1.0f);
        ValueCallback valueCallback = this.f$1;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(entry.getId());
        }
    }
}
