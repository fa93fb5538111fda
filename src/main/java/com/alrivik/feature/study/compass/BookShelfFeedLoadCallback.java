package com.alrivik.feature.study.compass;

import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * One camera JS call of a web camera page (MSG_WEB_CAMERA_JS_CALL): the method name (e.g.
 * "camera.takePhoto"), its arguments, and the callback the result goes back to.
 */
public class BookShelfFeedLoadCallback {

    private final String method;
    private final JSONObject args;
    private final JsApiCallback callback;

    public BookShelfFeedLoadCallback(String method, JSONObject args, JsApiCallback callback) {
        this.method = method;
        this.args = args != null ? args : new JSONObject();
        this.callback = callback;
    }

    public String getMethod() {
        return method;
    }

    public JSONObject getArgs() {
        return args;
    }

    public JsApiCallback getCallback() {
        return callback;
    }
}
