package com.alrivik.feature.searchpage.ubox;

import android.webkit.ValueCallback;

import org.json.JSONObject;

import ailog.AiLog;

/** Logs how a UBox tool's document took an event dispatched into its script. */
public final class DispatchEventCallback implements ValueCallback<String> {
    private final String type;
    private final JSONObject detail;

    public DispatchEventCallback(String type, JSONObject detail) {
        this.type = type;
        this.detail = detail;
    }

    @Override
    public void onReceiveValue(String value) {
        AiLog.log("AiToolUBoxPresenter", "dispatchEvent type: " + type + ", detail: " + detail + ", result: " + value);
    }
}
