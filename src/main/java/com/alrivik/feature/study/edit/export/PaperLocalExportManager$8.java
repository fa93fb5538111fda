/*
 * Continues an upload without session tracking. A (true, value) pair sets "filesUrl" on the
 * request JSON and calls PaperLocalExportManager.requestExport with a 120000 timeout. A failed
 * pair reports error 117 with the pair's message to the listener.
 */
package com.alrivik.feature.study.edit.export;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.cameraasset.api.ApiCallback;

public class PaperLocalExportManager$8 implements ValueCallback<Pair<Boolean, String>> {
    private static transient ISurgeon $surgeonFlag;
    final ApiCallback val$requestListener;
    final JSONObject val$jsonObject;

    PaperLocalExportManager$8(JSONObject jSONObject, ApiCallback apiCallback) {
        this.val$jsonObject = jSONObject;
        this.val$requestListener = apiCallback;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(final Pair<Boolean, String> result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, result});
        } else if (result.first.booleanValue()) {
            // The JSON is changed in place, so the caller's object also gains the filesUrl key.
            this.val$jsonObject.put("filesUrl", result.second);
            PaperLocalExportManager.requestExport(this.val$jsonObject, this.val$requestListener, 120000);
        } else {
            this.val$requestListener.onError(117, result.second);
        }
    }
}
