package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkBridge;

import com.alrivik.feature.study.edit.CyleRioLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the result page that a picture moved from one position to another. Sent as a "response-camera-page-swap" message on the helper's web view, with the group id, like the
 * helper's other responses.
 */
public final class PageSwapTask implements Runnable {
    private final WebResultJsEventHelper owner;
    private final int oldIndex;
    private final int newIndex;

    public PageSwapTask(WebResultJsEventHelper helper, int oldIndex, int newIndex) {
        this.owner = helper;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("evtName", "response-camera-page-swap");
            json.put("groupId", owner.getGroupId());
            json.put("oldIndex", oldIndex);
            json.put("newIndex", newIndex);
        } catch (JSONException e) {
        }
        CyleRioLog.logInfo("WebResultJsEventHelper", "PageSwapTask : " + json.toString());
        JsSdkBridge.getInstance().sendEvent(owner.webViewId, "QKEVT_OnReceiveMessage", json);
    }
}
