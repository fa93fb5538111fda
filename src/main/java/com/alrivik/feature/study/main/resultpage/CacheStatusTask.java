package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkBridge;

import com.alrivik.feature.study.edit.CyleRioLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the result page how many pictures are cached and the cache status. Sent as a "response-camera-cache-status" message on the helper's web view, with the group id, like the
 * helper's other responses.
 */
public final class CacheStatusTask implements Runnable {
    private final WebResultJsEventHelper owner;
    private final int count;
    private final int status;

    public CacheStatusTask(WebResultJsEventHelper helper, int count, int status) {
        this.owner = helper;
        this.count = count;
        this.status = status;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("evtName", "response-camera-cache-status");
            json.put("groupId", owner.getGroupId());
            json.put("count", count);
            json.put("status", status);
        } catch (JSONException e) {
        }
        CyleRioLog.logInfo("WebResultJsEventHelper", "CacheStatusTask : " + json.toString());
        JsSdkBridge.getInstance().sendEvent(owner.webViewId, "QKEVT_OnReceiveMessage", json);
    }
}
