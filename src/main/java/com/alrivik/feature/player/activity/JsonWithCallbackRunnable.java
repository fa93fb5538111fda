package com.alrivik.feature.player.activity;

import org.json.JSONObject;

/**
 * Carries a JSON event, index and host so PlayerActivityBridge.shared handles them when this is run.
 */
public final class JsonWithCallbackRunnable implements Runnable {
    public final JSONObject json;
    public final int index;
    public final PlayerActivityBridge.PlayerActivityHost callback;

    public JsonWithCallbackRunnable(JSONObject json, int index, PlayerActivityBridge.PlayerActivityHost callback) {
        this.json = json;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void run() {
        PlayerActivityBridge.shared.onPlayerEvent(this.json, this.index, this.callback);
    }
}
