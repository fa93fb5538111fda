/*
 * Adapts an image-correction callback into a JSON one: the received CorrectionResult becomes an
 * object with code and cacheId keys, which is then passed to the wrapped callback.
 */
package app.bridge;

import android.webkit.ValueCallback;

import com.alrivik.brivanix.alinnkit.image.ImageCorrector;

import org.json.JSONObject;

import log.AppLogger;

public final class ResultJsonCallback implements ValueCallback {

    public final ValueCallback callback;

    public ResultJsonCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object ReceiveValue) {
        // Any value that is not a CorrectionResult makes this cast throw before the wrapped
        // callback is reached.
        ImageCorrector.CorrectionResult result = (ImageCorrector.CorrectionResult) ReceiveValue;

        JSONObject jsonResult = new JSONObject();
        // A null result fails on the field read inside this try and is only logged, so the wrapped
        // callback still receives an empty object.
        try {
            jsonResult.put("code", result.code);
            jsonResult.put("cacheId", result.data);
        } catch (Exception e) {
            AppLogger.error("", e);
        }

        callback.onReceiveValue(jsonResult);
    }
}
