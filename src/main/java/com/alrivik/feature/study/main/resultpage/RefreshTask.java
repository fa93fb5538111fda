package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkBridge;

import com.alrivik.feature.study.edit.CyleRioLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the result page to refresh what it shows. Sent as a "response-camera-refresh" message on the helper's web view, with the group id, like the
 * helper's other responses.
 */
public final class RefreshTask implements Runnable {
    private final WebResultJsEventHelper owner;

    public RefreshTask(WebResultJsEventHelper helper) {
        this.owner = helper;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("evtName", "response-camera-refresh");
            json.put("groupId", owner.getGroupId());
        } catch (JSONException e) {
        }
        CyleRioLog.logInfo("WebResultJsEventHelper", "RefreshTask : " + json.toString());
        JsSdkBridge.getInstance().sendEvent(owner.webViewId, "QKEVT_OnReceiveMessage", json);
    }
}
