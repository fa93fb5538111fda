package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkBridge;

import com.alrivik.feature.study.edit.CyleRioLog;

import org.json.JSONObject;

/**
 * Sends a message the native side built itself (with its own evtName) to the result page as it
 * is. A null message sends nothing.
 */
public final class JsonMessageTask implements Runnable {
    private final WebResultJsEventHelper owner;
    private final JSONObject data;

    public JsonMessageTask(WebResultJsEventHelper helper, JSONObject data) {
        this.owner = helper;
        this.data = data;
    }

    @Override
    public void run() {
        if (data == null) {
            return;
        }
        CyleRioLog.logInfo("WebResultJsEventHelper", "JsonMessageTask : " + data.toString());
        JsSdkBridge.getInstance().sendEvent(owner.webViewId, "QKEVT_OnReceiveMessage", data);
    }
}
