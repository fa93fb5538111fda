/*
 * Resolves a JSON list of image references to local files and passes the usable paths to a batch
 * image loader. Each entry is tried first by imageCacheId, then by imageUrl against the URL cache,
 * and is downloaded on a miss. Entries that resolve to nothing are dropped, and the rest keep
 * their input order. If no entry resolves, the JS callback gets INVALID_PARAM and the batch load
 * is skipped; otherwise AssetBatchRunnable receives the path list along with the stored listener,
 * strings, flag and callback.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.main.detector.image.ImageBatchLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import fileutil.FileSizeUtil;
import jsapi.JsApiCallback;
import cache.CacheManager;
import urlutil.UrlCleaner;

public final class DetectImageListTask implements Runnable {
    public final String f$0;
    public final String f$1;
    public final boolean f$2;
    public final JsApiCallback f$3;
    public final BackupActionIconClickListener f$4;
    public final JSONArray f$5;

    public DetectImageListTask(BackupActionIconClickListener backupActionIconClickListener, JSONArray jSONArray, JsApiCallback jsApiCallback, String str, String str2, boolean z) {
        this.f$4 = backupActionIconClickListener;
        this.f$5 = jSONArray;
        this.f$3 = jsApiCallback;
        this.f$0 = str;
        this.f$1 = str2;
        this.f$2 = z;
    }

    @Override
    public final void run() {
        BackupActionIconClickListener backupActionIconClickListener = this.f$4;
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < this.f$5.length(); i++) {
            JSONObject optJSONObject = this.f$5.optJSONObject(i);
            String optString = optJSONObject.optString("imageCacheId");
            String optString2 = optJSONObject.optString("imageUrl");
            String str = null;
            if (!TextUtils.isEmpty(optString)) {
                // A cache id counts only when CacheManager reports its path as valid; otherwise
                // the URL is tried next.
                String cachedPath = CacheManager.getInstance().getPath(optString);
                if (CacheManager.isValid(cachedPath)) {
                    str = cachedPath;
                }
            }
            if (str == null && !TextUtils.isEmpty(optString2)) {
                // The query string is dropped from the cache key only when the URL splits into
                // exactly two parts: "a.jpg?w=1" is keyed as "a.jpg", while a URL containing two
                // '?' is keyed whole. The full URL, query included, is still what gets downloaded.
                String[] split = optString2.split("\\?");
                String key = split.length == 2 ? UrlCleaner.toKey(split[0]) : UrlCleaner.toKey(optString2);
                String path = CacheManager.getInstance().getPath(key);
                if (CacheManager.isValid(path)) {
                    str = path;
                } else {
                    String downloadedPath = CacheManager.getInstance().download(key, optString2, false);
                    // A downloaded file is accepted only if FileSizeUtil.getSize reports more than
                    // 60; otherwise the entry is dropped like a miss.
                    if (FileSizeUtil.getSize(downloadedPath) > 60) {
                        str = downloadedPath;
                    }
                }
            }
            if (str != null) {
                arrayList.add(str);
            }
        }
        if (arrayList.isEmpty()) {
            this.f$3.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "path is empty"));
            return;
        }
        ImageBatchLoader.INSTANCE.load(arrayList, new AssetBatchRunnable(backupActionIconClickListener, this.f$0, this.f$1, arrayList, this.f$2, this.f$3), false, 300, 1000, 120);
    }
}
