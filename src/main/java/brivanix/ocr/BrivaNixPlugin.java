/*
 * Handles two JavaScript bridge calls: "ar.ocrdetect" runs text recognition on a cached image, and
 * "ar.checkSupport" reports whether the AR module is supported; any other action name gets no
 * reply. Both calls answer later through the JsApiCallback, so execute itself always returns null.
 * For OCR, the cache id passes through a reactive chain of ModelFetchMapper, OcrInitMapper and
 * OcrEngine.detectText. OcrResultObserver then hands the result or an error code to
 * OcrResultCallback, which builds the JSON reply.
 */
package brivanix.ocr;

import android.text.TextUtils;

import armodule.ArModule;
import armodule.ArModuleManager;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import jsapi.JsApiCallback;

import jsapi.JsApiHandler;

import org.json.JSONObject;

import io.reactivex.Observable;

public class BrivaNixPlugin implements JsApiHandler {
    @Override // jsapi.JsApiHandler
    public String execute(String str, JSONObject jSONObject, int i, String str2, JsApiCallback jsApiCallback) {
        if (TextUtils.equals(str, "ar.ocrdetect")) {
            // A missing parameter object is the only case answered with INVALID_PARAM; an absent
            // "brivanixCacheId" becomes an empty string and still enters the chain.
            if (jSONObject == null) {
                jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                return null;
            }
            String optString = jSONObject.optString("brivanixCacheId");
            // Confidence defaults to 0.85 when "conf" is missing, and it only matters if this call
            // is the one that initialises the engine.
            float confidence = (float) jSONObject.optDouble("conf", 0.85f);
            OcrResultCallback ocrResultCallback = new OcrResultCallback(jsApiCallback);
            // Fetch the model, init the engine, then run detection on the cached image.
            Observable.fromArray(new String[]{optString}).observeOn(AndroidSchedulers.from(ThreadManager.getWorkLooper())).concatMap(new ModelFetchMapper()).map(new OcrInitMapper(confidence)).subscribeOn(AndroidSchedulers.from(ThreadManager.getWorkLooper())).map(ready -> OcrEngine.detectText(optString, (Boolean) ready)).subscribe(new OcrResultObserver(ocrResultCallback));
            return null;
        } else if (!TextUtils.equals(str, "ar.checkSupport")) {
            return null;
        } else {
            // The support answer arrives through ModuleResultCallback; installation starts
            // afterwards only when the module is not yet installed, and it is not awaited.
            ModuleResultCallback moduleResultCallback = new ModuleResultCallback(this, jsApiCallback);
            ((ArModule) ArModuleManager.getInstance().getModule()).checkSupport(moduleResultCallback);
            if (ArModuleManager.getInstance().isModuleInstall()) {
                return null;
            }
            ArModuleManager.getInstance().installModule(null, true);
            return null;
        }
    }

    @Override // jsapi.JsApiHandler
    public boolean shouldInvokeInMainThread(String str) {
        return true;
    }

    @Override // jsapi.JsApiHandler
    public boolean checkAuth(String str, String str2, String str3) {
        return true;
    }
}
