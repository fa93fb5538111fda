package com.uc.application.pelvedor;

import com.uc.base.jssdk.JsSdkBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JS SDK context target of a worker: the SDK's events reach the worker's script as a message
 * {"event": name, "data": data} (PelveDor.onMessage). After release nothing more is passed on.
 */
public class EventBridge implements JsSdkBridge.EventReceiver {
    private PLWInstance instance;

    public EventBridge(PLWInstance instance) {
        this.instance = instance;
    }

    @Override
    public void onJsEvent(String event, Object data) {
        PLWInstance target = instance;
        if (target == null || event == null) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("event", event);
            message.put("data", data);
        } catch (JSONException ignored) {
        }
        String escaped = message.toString().replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$");
        target.evaluateScript("PelveDor.onMessage(`" + escaped + "`);", "event", null);
    }

    public void release() {
        instance = null;
    }
}
