/*
 * When run, dispatches the held JSON object through the JS SDK bridge singleton under the
 * QKEVT_OnReceiveMessage event name. The message is fixed at construction.
 */
package com.alrivik.feature.study.shareexport;

import org.json.JSONObject;

public final class DispatchMessageRunnable implements Runnable {
    public final JSONObject message;

    public DispatchMessageRunnable(JSONObject message) {
        this.message = message;
    }

    @Override
    public final void run() {
        com.uc.base.jssdk.JsSdkBridge.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", this.message);
    }
}
