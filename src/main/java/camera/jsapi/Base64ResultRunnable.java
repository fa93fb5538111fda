/*
 * Wraps an already encoded string in a JSON object for the JS callback; no encoding happens here.
 */
package camera.jsapi;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * Answers camera.cacheIdToBase64 with the encoded image, under the same key camera.convertCacheIdBase64
 * takes it.
 */
public final class Base64ResultRunnable implements Runnable {

    public final String base64;
    public final JsApiCallback callback;

    public Base64ResultRunnable(String base64, JsApiCallback callback) {
        this.base64 = base64;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            JSONObject result = new JSONObject();
            // A null base64 makes put drop the key, so the result then holds no imageBase64.
            result.put("imageBase64", base64);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        } catch (Throwable e) {
            // A failure while building the result still answers the callback, as UNKNOWN_ERROR
            // with the throwable's text.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString()));
        }
    }
}
