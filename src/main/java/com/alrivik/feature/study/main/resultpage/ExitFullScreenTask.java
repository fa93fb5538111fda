package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkBridge;

import com.alrivik.feature.study.edit.CyleRioLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the result page to leave full screen. Sent as a "response-camera-exit-fullscreen" message on the helper's web view, with the group id, like the
 * helper's other responses.
 */
public final class ExitFullScreenTask implements Runnable {
    private final WebResultJsEventHelper owner;

    public ExitFullScreenTask(WebResultJsEventHelper helper) {
        this.owner = helper;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("evtName", "response-camera-exit-fullscreen");
            json.put("groupId", owner.getGroupId());
        } catch (JSONException e) {
        }
        CyleRioLog.logInfo("WebResultJsEventHelper", "ExitFullScreenTask : " + json.toString());
        JsSdkBridge.getInstance().sendEvent(owner.webViewId, "QKEVT_OnReceiveMessage", json);
    }
}
