/*
 * Builds a JSON object holding the cache entry's id under "cacheId" and, when run, sends it to the
 * JS callback as an OK result. If anything fails on the way, the callback gets UNKNOWN_ERROR with
 * the exception's text instead.
 */
package camera.jsapi;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.brivanix.cache.CacheEntry2;

import org.json.JSONObject;

import jsapi.JsApiCallback;

/** Answers camera.convertCacheIdBase64 with the cache id of the saved image. */
public final class CommonStatParams implements Runnable {

    public final CacheEntry2.CacheEntry cacheEntry;
    public final JsApiCallback callback;

    public CommonStatParams(CacheEntry2.CacheEntry cacheEntry, JsApiCallback callback) {
        this.cacheEntry = cacheEntry;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            JSONObject result = new JSONObject();
            result.put("cacheId", cacheEntry.getId());
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        } catch (Throwable e) {
            // Catching Throwable means a failure in getId or in building the JSON becomes an error
            // result instead of escaping run.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString()));
        }
    }
}
