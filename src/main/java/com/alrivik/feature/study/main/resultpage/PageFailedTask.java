package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkBridge;

import com.alrivik.feature.study.edit.CyleRioLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the result page that loading a picture's result failed. Sent as a "response-camera-page-failed" message on the helper's web view, with the group id, like the
 * helper's other responses.
 */
public final class PageFailedTask implements Runnable {
    private final WebResultJsEventHelper owner;
    private final int index;

    public PageFailedTask(WebResultJsEventHelper helper, int index) {
        this.owner = helper;
        this.index = index;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("evtName", "response-camera-page-failed");
            json.put("groupId", owner.getGroupId());
            json.put("index", index);
        } catch (JSONException e) {
        }
        CyleRioLog.logInfo("WebResultJsEventHelper", "PageFailedTask : " + json.toString());
        JsSdkBridge.getInstance().sendEvent(owner.webViewId, "QKEVT_OnReceiveMessage", json);
    }
}
