/*
 * When run, forwards the stored JSON message to the JS SDK bridge as a QKEVT_OnReceiveMessage
 * event, so the dispatch can be handed to an executor.
 */
package com.alrivik.feature.study.shareexport;

import com.uc.base.jssdk.JsSdkBridge;
import org.json.JSONObject;

public final class DispatchEventRunnable implements Runnable {
    public final JSONObject message;

    public DispatchEventRunnable(JSONObject message) {
        this.message = message;
    }

    @Override
    public final void run() {
        JsSdkBridge.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", this.message);
    }
}
