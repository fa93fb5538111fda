/*
 * When run, passes the JSON payload given at construction to
 * AiChatLauncher.INSTANCE.startDocReaderChat, so that the launch can be posted as a Runnable.
 */
package com.alrivik.feature.homepage;

import org.json.JSONObject;

import app.search.feature.AiChatLauncher;

public final class JsonStatsTask implements Runnable {
    public final JSONObject payload;

    public JsonStatsTask(JSONObject payload) {
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AiChatLauncher.INSTANCE.startDocReaderChat(this.payload);
    }
}
