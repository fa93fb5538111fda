/*
 * Receives the outcome of an upload step as a (success, value) pair. On success it stores the
 * value under "filesUrl" in the captured request JSON and posts that JSON through OcrHttpClient
 * with a 120000 timeout. On failure it reports error code 117 with the pair's second element as
 * the message.
 */
package com.alrivik.feature.study.edit.export;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.cameraasset.api.ApiCallback;

import ocrhttp.OcrHttpClient;

public class PaperLocalExportManager$14 implements ValueCallback<Pair<Boolean, String>> {
    private static transient ISurgeon $surgeonFlag;
    final ApiCallback val$requestListener;
    final JSONObject val$jsonObject;

    PaperLocalExportManager$14(JSONObject jSONObject, ApiCallback apiCallback) {
        this.val$jsonObject = jSONObject;
        this.val$requestListener = apiCallback;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(final Pair<Boolean, String> result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, result});
        } else if (result.first.booleanValue()) {
            // The captured JSON is changed in place, so the posted request carries the uploaded
            // files URL along with everything the caller already put in it.
            this.val$jsonObject.put("filesUrl", result.second);
            OcrHttpClient.post(this.val$jsonObject, this.val$requestListener, 120000, false);
        } else {
            this.val$requestListener.onError(117, result.second);
        }
    }
}
