package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkBridge;

import com.alrivik.feature.study.edit.CyleRioLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the result page a text. Sent as a "response-camera-text" message on the helper's web view, with the group id, like the
 * helper's other responses.
 */
public final class PostTextTask implements Runnable {
    private final WebResultJsEventHelper owner;
    private final String content;

    public PostTextTask(WebResultJsEventHelper helper, String content) {
        this.owner = helper;
        this.content = content;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("evtName", "response-camera-text");
            json.put("groupId", owner.getGroupId());
            json.put("content", content);
        } catch (JSONException e) {
        }
        CyleRioLog.logInfo("WebResultJsEventHelper", "PostTextTask : " + json.toString());
        JsSdkBridge.getInstance().sendEvent(owner.webViewId, "QKEVT_OnReceiveMessage", json);
    }
}
