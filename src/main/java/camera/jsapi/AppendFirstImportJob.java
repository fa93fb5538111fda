package camera.jsapi;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

/** Answers camera.cacheIdToBase64 when the cache id has no cached file. */
public final class AppendFirstImportJob implements Runnable {

    public final JsApiCallback callback;

    public AppendFirstImportJob(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "cacheId is invalid"));
    }
}
