/*
 * Carries a JSON video-info payload and its host until run, then passes both to
 * PlayerActivityBridge.shared.onVideoInfoReady.
 */
package com.alrivik.feature.player.activity;

import org.json.JSONObject;

public final class JsonCallbackRunnable implements Runnable {

    public final JSONObject json;

    public final PlayerActivityBridge.PlayerActivityHost callback;

    public JsonCallbackRunnable(JSONObject json, PlayerActivityBridge.PlayerActivityHost callback) {
        this.json = json;
        this.callback = callback;
    }

    @Override
    public final void run() {
        PlayerActivityBridge.shared.onVideoInfoReady(this.json, this.callback);
    }
}
