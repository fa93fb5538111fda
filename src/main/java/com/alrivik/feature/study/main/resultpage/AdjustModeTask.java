package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkBridge;

import com.alrivik.feature.study.edit.CyleRioLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the result page whether the adjust mode is on. Sent as a "response-camera-adjust-mode" message on the helper's web view, with the group id, like the
 * helper's other responses.
 */
public final class AdjustModeTask implements Runnable {
    private final WebResultJsEventHelper owner;
    private final boolean isAdjustMode;

    public AdjustModeTask(WebResultJsEventHelper helper, boolean isAdjustMode) {
        this.owner = helper;
        this.isAdjustMode = isAdjustMode;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("evtName", "response-camera-adjust-mode");
            json.put("groupId", owner.getGroupId());
            json.put("isAdjustMode", isAdjustMode);
        } catch (JSONException e) {
        }
        CyleRioLog.logInfo("WebResultJsEventHelper", "AdjustModeTask : " + json.toString());
        JsSdkBridge.getInstance().sendEvent(owner.webViewId, "QKEVT_OnReceiveMessage", json);
    }
}
