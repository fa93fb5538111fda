package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JsSdkBridge;

import org.json.JSONObject;

/**
 * Sends one JS event with its data to the page of the given id; AudioRecognizeJsApiHandler posts
 * it to the main thread.
 */
final class BaseExportHandler2 implements Runnable {
    private final String event;
    private final int id;
    private final JSONObject data;

    BaseExportHandler2(String event, int id, JSONObject data) {
        this.event = event;
        this.id = id;
        this.data = data;
    }

    @Override
    public void run() {
        JsSdkBridge.getInstance().sendEvent(id, event, data);
    }
}
