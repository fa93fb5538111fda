/*
 * Resolves an image described by a request JSON to a local file path and passes that path, or
 * null, to the callback. It tries the cache entry for picid first, then the cache entry keyed by
 * the cleaned url, and finally fetches the url into the cache.
 */
package com.alrivik.feature.cameraasset.api;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;

import app.files.FileUtils;

import cache.CacheManager;

import urlutil.UrlCleaner;

public final class AssetImageResolveRunnable implements Runnable {
    public final JSONObject requestJson;
    public final ValueCallback callback;

    public AssetImageResolveRunnable(final JSONObject requestJson, final ValueCallback callback) {
        this.requestJson = requestJson;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final JSONObject requestJson = this.requestJson;
        final String picId = requestJson.getString("picid");
        // A missing or empty picid skips straight to the url lookup.
        if (!TextUtils.isEmpty(picId)) {
            final String cachedPath = CacheManager.getInstance().getCachedPath(picId);
            if (CacheManager.isValidFile(cachedPath)) {
                this.callback.onReceiveValue(cachedPath);
                return;
            }
        }
        final String url = requestJson.getString("url");
        // Without a url there is nothing to fetch, so the callback receives null.
        if (TextUtils.isEmpty(url)) {
            this.callback.onReceiveValue(null);
            return;
        }
        final String[] split = url.split("\\?");
        String cacheKey;
        // The key ignores the query. A url shaped path?query splits into two pieces and keys on
        // path. A url with no '?', with two of them, or with only a trailing '?' (which splits
        // into one piece) is cleaned whole.
        if (split.length == 2) {
            cacheKey = UrlCleaner.clean(split[0]);
        }
        else {
            cacheKey = UrlCleaner.clean(url);
        }
        final String urlCachedPath = CacheManager.getInstance().getCachedPath(cacheKey);
        if (CacheManager.isValidFile(urlCachedPath)) {
            this.callback.onReceiveValue(urlCachedPath);
            return;
        }
        final String fetchedPath = CacheManager.getInstance().fetch(cacheKey, url, false);
        // A fetched file smaller than 60 bytes is reported as null rather than as a path.
        if (FileUtils.getFileSize(fetchedPath) < 60L) {
            this.callback.onReceiveValue(null);
        }
        else {
            this.callback.onReceiveValue(fetchedPath);
        }
    }
}
