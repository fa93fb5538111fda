/*
 * Continues an export after a files upload and records the upload outcome on the optional
 * ScanSession. On success the returned value is stored as "filesUrl" in the request JSON, which is
 * then sent through requestExportWithHelper. On failure the listener gets error 117 with the
 * message.
 */
package com.alrivik.feature.study.edit.export;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.cameraasset.api.ApiCallback;

import scansession.ScanSession;

public class PaperLocalExportManager$7 implements ValueCallback<Pair<Boolean, String>> {
    private static transient ISurgeon $surgeonFlag;
    final ApiCallback val$requestListener;
    final ScanSession val$helper;
    final JSONObject val$jsonObject;

    PaperLocalExportManager$7(ScanSession scanSession, JSONObject jSONObject, ApiCallback apiCallback) {
        this.val$helper = scanSession;
        this.val$jsonObject = jSONObject;
        this.val$requestListener = apiCallback;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(final Pair<Boolean, String> result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, result});
        } else if (result.first.booleanValue()) {
            // The session is marked uploaded with the returned value before the request is sent,
            // so it records the upload even if the later export request fails.
            if (this.val$helper != null) {
                this.val$helper.markUploaded(result.second, true, "");
            }
            this.val$jsonObject.put("filesUrl", result.second);
            PaperLocalExportManager.requestExportWithHelper(this.val$jsonObject, this.val$requestListener, this.val$helper);
        } else {
            // On failure the listener is told first, and the session is then marked with an empty
            // value and the failure message.
            this.val$requestListener.onError(117, result.second);
            if (this.val$helper != null) {
                this.val$helper.markUploaded("", false, result.second);
            }
        }
    }
}
