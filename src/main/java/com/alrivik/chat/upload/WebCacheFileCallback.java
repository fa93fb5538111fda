/*
 * Resumes a coroutine with a CachedManifest built from a JS API result. A null or non-OK result, a
 * missing or empty "data" array, or any exception during parsing resumes with the fallback
 * CachedManifest(0, null, 3, null). Otherwise each object in "data" with a non-empty "path"
 * becomes a CacheFileItem. That item pairs the path with the path the web cache reports for it.
 */
package com.alrivik.chat.upload;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import chatdata.CacheFileItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import org.json.JSONArray;
import org.json.JSONObject;

import startup.StartupManager;
import webcache.WebCacheApi;

public final class WebCacheFileCallback implements JsApiCallback {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Resumed by onResult; the constructor narrows the wildcard type with an unchecked cast.
     */
    final Continuation<CachedManifest> continuation;

    WebCacheFileCallback(Continuation<? super CachedManifest> continuation) {
        this.continuation = (Continuation<CachedManifest>) continuation;
    }

    @Override
    public void onResult(JSApiResult result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, result});
            return;
        }
        // A null result gives a null status, which also fails the OK check, so result is non-null
        // past this point.
        JSApiResult.JsResultStatus resultStatus = result != null ? result.f() : null;
        JSApiResult.JsResultStatus success = JSApiResult.JsResultStatus.OK;
        if (resultStatus != success) {
            continuation.resumeWith(new CachedManifest(0, null, 3, null));
            return;
        }
        try {
            String json = result.e();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonData = jsonObject.optJSONArray("data");
            if (jsonData == null || jsonData.length() == 0) {
                continuation.resumeWith(new CachedManifest(0, null, 3, null));
                return;
            }
            List<CacheFileItem> list = new ArrayList<>();
            int index = 0;
            int size = jsonData.length();
            while (index < size) {
                JSONObject dataItem = jsonData.optJSONObject(index);
                // Entries that are not JSON objects are skipped without failing the whole result.
                if (dataItem != null) {
                    // optString gives an empty string when "path" is absent. The cached path is
                    // looked up before the emptiness check, so empty paths are looked up too but
                    // never added.
                    String url = dataItem.optString("path");
                    String cachedPath = ((WebCacheApi) StartupManager.getInstance().getWebCache()).getCachedPath(url);
                    if (url != null && url.length() != 0) {
                        list.add(new CacheFileItem(url, cachedPath, null, null, null, null, 0L, null, null, 0, 0, null, 4092, null));
                    }
                }
                index++;
            }
            continuation.resumeWith(new CachedManifest(0, list));
        } catch (Exception e) {
            continuation.resumeWith(new CachedManifest(0, null, 3, null));
        }
    }
}
