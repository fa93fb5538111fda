/*
 * Resolves one export item to a Pair of remote url and prepared local path, and completes the
 * future with it; the item is a CardLongClickListener with url, path and cacheKey fields. A
 * local-only item with a usable file goes to OssUploader.loadFileText, and AssetPathCallback then
 * completes the future with the string it yields. Otherwise the file is taken from the cache or
 * fetched, and the future completes at once. The resolved url and path are written back into the
 * item.
 */
package com.alrivik.feature.cameraasset.api;

import android.text.TextUtils;
import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.shareexport.CardLongClickListener;

import app.upload5.OssUploader;

import cache.CacheManager;

import urlutil.UrlCleaner;

public final class AssetPairResolveRunnable implements Runnable {
    public final AssetPairResolver owner;
    public final CardLongClickListener pair;
    public final CallbackToFutureAdapter.Completer completer;

    public AssetPairResolveRunnable(final AssetPairResolver owner, final CardLongClickListener pair, final CallbackToFutureAdapter.Completer completer) {
        this.owner = owner;
        this.pair = pair;
        this.completer = completer;
    }

    @Override
    public final void run() {
        final AssetPairResolver owner = this.owner;
        owner.getClass();
        final CardLongClickListener pair = this.pair;
        final CallbackToFutureAdapter.Completer completer = this.completer;
        // A null item fails the future rather than completing it.
        if (pair == null) {
            completer.setException(new Throwable("pair is null"));
            return;
        }
        final String url = pair.url;
        final String path = pair.path;
        String cacheKey = pair.cacheKey;
        // A cacheKey is derived from the url only when none is given. The query is dropped when
        // the url splits into exactly two pieces at '?'.
        if (TextUtils.isEmpty(cacheKey) && !TextUtils.isEmpty(url)) {
            final String[] split = url.split("\\?");
            if (split != null && split.length == 2) {
                cacheKey = UrlCleaner.clean(split[0]);
            }
            else {
                cacheKey = UrlCleaner.clean(url);
            }
        }
        // A valid cache hit for the key wins; otherwise the item's own path is kept. With no key
        // at all, only that path is checked.
        String cachedPath = path;
        if (cacheKey != null) {
            cachedPath = CacheManager.getInstance().getCachedPath(cacheKey);
        }
        String resolvedPath = cachedPath;
        if (!CacheManager.isValidFile(cachedPath)) {
            resolvedPath = path;
        }
        if (TextUtils.isEmpty(url) && CacheManager.isValidFile(resolvedPath)) {
            pair.path = resolvedPath;
            OssUploader.loadFileText(resolvedPath).subscribe(new AssetPathCallback(owner, pair, completer, resolvedPath), throwable -> completer.setException(throwable));
        }
        else {
            // The url is fetched only when it is present and no usable file exists. With neither a
            // url nor a file, the future completes with the empty url and the unusable path.
            if (!TextUtils.isEmpty(url) && !CacheManager.isValidFile(resolvedPath)) {
                resolvedPath = CacheManager.getInstance().fetch(cacheKey, url, false);
            }
            pair.url = url;
            pair.path = resolvedPath;
            completer.set(new Pair<>(url, BatchExportAssetHandler.preparePath(owner.handler, resolvedPath)));
        }
    }
}
