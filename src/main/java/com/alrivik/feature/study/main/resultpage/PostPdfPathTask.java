package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkBridge;

import com.alrivik.feature.study.edit.CyleRioLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the result page the path of the exported PDF file. Sent as a "response-camera-pdf-path" message on the helper's web view, with the group id, like the
 * helper's other responses.
 */
public final class PostPdfPathTask implements Runnable {
    private final WebResultJsEventHelper owner;
    private final String filePath;

    public PostPdfPathTask(WebResultJsEventHelper helper, String filePath) {
        this.owner = helper;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("evtName", "response-camera-pdf-path");
            json.put("groupId", owner.getGroupId());
            json.put("path", filePath);
        } catch (JSONException e) {
        }
        CyleRioLog.logInfo("WebResultJsEventHelper", "PostPdfPathTask : " + json.toString());
        JsSdkBridge.getInstance().sendEvent(owner.webViewId, "QKEVT_OnReceiveMessage", json);
    }
}
