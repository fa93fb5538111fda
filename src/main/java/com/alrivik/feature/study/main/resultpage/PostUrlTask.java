package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkBridge;

import com.alrivik.feature.study.edit.CyleRioLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the result page a url. Sent as a "response-camera-url" message on the helper's web view, with the group id, like the
 * helper's other responses.
 */
public final class PostUrlTask implements Runnable {
    private final WebResultJsEventHelper owner;
    private final String url;

    public PostUrlTask(WebResultJsEventHelper helper, String url) {
        this.owner = helper;
        this.url = url;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("evtName", "response-camera-url");
            json.put("groupId", owner.getGroupId());
            json.put("url", url);
        } catch (JSONException e) {
        }
        CyleRioLog.logInfo("WebResultJsEventHelper", "PostUrlTask : " + json.toString());
        JsSdkBridge.getInstance().sendEvent(owner.webViewId, "QKEVT_OnReceiveMessage", json);
    }
}
