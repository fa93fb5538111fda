/*
 * A Runnable that, when run, dispatches its JSON payload to the JsSdkBridge as a
 * QKEVT_OnReceiveMessage event.
 */
package com.alrivik.feature.study.main.paint;

import com.uc.base.jssdk.JsSdkBridge;

import org.json.JSONObject;

public final class PaintRemoveMessageTask implements Runnable {
    public final JSONObject payload;

    public PaintRemoveMessageTask(JSONObject payload) {
        this.payload = payload;
    }

    @Override
    public final void run() {
        JsSdkBridge.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", this.payload);
    }
}
