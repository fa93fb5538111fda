/*
 * Listens for app start and URL loading. For http(s) pages that have a stored snapshot for the
 * manifest's bundle and version, it hands the snapshot HTML to the web core's resource precache as
 * the page's main resource. A concurrent map of paths makes each path precache at most once until
 * onPageFinished removes it, so a later visit can precache again.
 */
package com.uc.compass.export.extension.manifest;

import android.text.TextUtils;

import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.cache.PageSnapshotCache;
import com.uc.compass.export.app.IManifestData;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.extension.StorageUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Page snapshot Handler as response of event related page snapshot in manifest
 */

public class PageSnapshotListener extends DefaultAppEventListener {
    /**
     * Keys are URL paths and values are always TRUE, so the map serves as a thread-safe set.
     */
    private final ConcurrentHashMap<String, Boolean> preloadedPaths = new ConcurrentHashMap<>();

    @Override
    public void beforeLoadUrl(IManifestData manifest, String url, ICompassWebView webView) {
        manifest.getBundleName();
        manifest.getVersion();
        precacheSnapshot(manifest, url);
    }

    @Override
    public void onAppStart(IManifestData manifest, String url) {
        manifest.getBundleName();
        manifest.getVersion();
        precacheSnapshot(manifest, url);
    }

    @Override
    public void onPageFinished(IManifestData manifest, String url, ICompassWebView webView) {
        String path = CommonUtil.getPathUrl(url);
        if (!TextUtils.isEmpty(path)) {
            preloadedPaths.remove(path);
        }
    }

    private void precacheSnapshot(IManifestData manifest, String url){
        String path = CommonUtil.getPathUrl(url);
        // Skips URLs without a path and paths already precached whose page has not yet finished.
        if (TextUtils.isEmpty(path) || preloadedPaths.containsKey(path)) return;
        String appName = manifest.getBundleName();
        String appVerName = manifest.getVersion();
        if (!HttpUtil.isHttpScheme(url)) return;
        PageSnapshotCache.CacheEntry entry = PageSnapshotCache.query(url, appVerName, appName);
        if (entry == null) return;
        // From here the cache entry's own path, not the one derived from the URL, is used as the
        // resource key and as the remembered path.
        path = entry.urlPath;
        String data = entry.data;
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(data)) {
            Map<String, WebResourceResponse> preResMap = new HashMap<>();
            Map<String, String> preResMapHeader = new HashMap<>();
            // Flags named for main-resource, query-ignoring and single-use matching; maxAge is 2 *
            // 60 = 120 and startTime is the current time in milliseconds.
            preResMapHeader.put("isMainRes", "1");
            preResMapHeader.put("ignoreQuery", "1");
            preResMapHeader.put("useOnce", "1");
            preResMapHeader.put("maxAge", String.valueOf(2 * 60));
            preResMapHeader.put("startTime", String.valueOf(System.currentTimeMillis()));
            preResMapHeader.put("version", "1.0.0.0");

            ByteArrayInputStream is = new ByteArrayInputStream(data.getBytes());
            WebResourceResponse webRes = new WebResourceResponse("text/html", "utf-8", is);
            preResMap.put(path, webRes);

            StorageUtils.precacheResources(preResMap, preResMapHeader);
            // Recorded only after a precache call is made, so a cache miss or empty snapshot lets
            // the next event try again.
            preloadedPaths.put(path, Boolean.TRUE);
        }
        manifest.getBundleName();
        manifest.getVersion();
    }
}
