/*
 * Runs on the UI thread, where the download job posts it once a path exists, and reports the cache
 * id to the JS callback.
 */
package camera.jsapi;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jsapi.JsApiCallback;

/** Answers camera.convertCacheIdPath: the file at the path is cached and its cache id returned. */
public final class AssetStatTask implements Runnable {

    public final String path;
    public final JsApiCallback callback;

    public AssetStatTask(String path, JsApiCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            JSONObject result = new JSONObject();
            result.put("cacheId", CameraCacheJsApi.convertCacheImage(path));
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        } catch (Throwable e) {
            // Any throwable from caching or building the JSON becomes an UNKNOWN_ERROR result with
            // its text, so the callback is answered either way.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString()));
        }
    }
}
