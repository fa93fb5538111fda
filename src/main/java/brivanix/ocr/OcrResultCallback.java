/*
 * Turns an OcrResult into the JSON reply for "ar.ocrdetect" and sends it with OK status for
 * successes and failures alike; the outcome is told apart only by the "code" field. Each
 * recognised item becomes an object in "data" with its coordinates, confidence, name and text.
 */
package brivanix.ocr;

import android.webkit.ValueCallback;

import com.bririlin.uncommon_ocr.DuGuangOCRResult;
import com.uc.base.jssdk.JSApiResult;

import logging.Logger2;

import jsapi.JsApiCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OcrResultCallback implements ValueCallback {
    public final JsApiCallback jsCallback;

    public OcrResultCallback(JsApiCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        JsApiCallback jsApiCallback = this.jsCallback;
        OcrEngine.OcrResult ocrResult = (OcrEngine.OcrResult) obj;
        JSONObject jSONObject = new JSONObject();
        try {
            DuGuangOCRResult[] results = ocrResult.results;
            // Error results carry no array, so the reply then holds only the code, for example
            // {"code":-3}.
            if (results != null) {
                JSONArray jSONArray = new JSONArray();
                for (DuGuangOCRResult duGuangOCRResult : results) {
                    JSONObject resultObject = new JSONObject();
                    int[] coords = duGuangOCRResult.coordAry;
                    JSONArray coordArray = null;
                    if (coords != null) {
                        coordArray = new JSONArray();
                        // Integer coordinates are written as floats, so 12 becomes 12.0 in the
                        // JSON.
                        for (int i : coords) {
                            coordArray.put((float) i);
                        }
                    }
                    // With null coordinates, put removes the key, so that item has no "coordAry"
                    // field.
                    resultObject.put("coordAry", coordArray);
                    resultObject.put("conf", duGuangOCRResult.conf);
                    resultObject.put("name", duGuangOCRResult.name);
                    resultObject.put("rst", duGuangOCRResult.rst);
                    jSONArray.put(resultObject);
                }
                jSONObject.put("data", jSONArray);
            }
            jSONObject.put("code", ocrResult.code);
            jSONObject.toString();
            jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
        } catch (Exception e) {
            Logger2.logError("", e);
        }
    }
}
