package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkBridge;

import com.alrivik.feature.study.edit.CyleRioLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the result page that its layout changed. Sent as a "response-camera-layout-changed" message on the helper's web view, with the group id, like the
 * helper's other responses.
 */
public final class LayoutChangedTask implements Runnable {
    private final WebResultJsEventHelper owner;

    public LayoutChangedTask(WebResultJsEventHelper helper) {
        this.owner = helper;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("evtName", "response-camera-layout-changed");
            json.put("groupId", owner.getGroupId());
        } catch (JSONException e) {
        }
        CyleRioLog.logInfo("WebResultJsEventHelper", "LayoutChangedTask : " + json.toString());
        JsSdkBridge.getInstance().sendEvent(owner.webViewId, "QKEVT_OnReceiveMessage", json);
    }
}
