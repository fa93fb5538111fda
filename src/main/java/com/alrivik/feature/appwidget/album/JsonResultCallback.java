/*
 * Adapts a ValueCallback that delivers a JSON string into a ResultCallback that receives the
 * parsed JSONObject. Failures are logged under the manager's log tag.
 */
package com.alrivik.feature.appwidget.album;

import android.webkit.ValueCallback;

import app.widget.WidgetLogger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import widgetbase.ResultCallback;

public final class JsonResultCallback implements ValueCallback {

    public final ResultCallback callback;
    public final BaseAlbumAppWidgetManager manager;

    public JsonResultCallback(final ResultCallback callback,
                              final BaseAlbumAppWidgetManager manager) {
        this.callback = callback;
        this.manager = manager;
    }

    @Override
    public final void onReceiveValue(Object value) {
        ResultCallback callback = this.callback;
        BaseAlbumAppWidgetManager manager = this.manager;
        // The cast runs before the try, so a value that is not a String throws to the caller
        // instead of being logged.
        String jsonString = (String) value;
        try {
            JSONObject jsonObject = JSON.parseObject(jsonString);
            // A null or empty object is only logged, and the callback is not invoked at all.
            if (jsonObject == null || jsonObject.isEmpty()) {
                WidgetLogger.appendLog(manager.getLogTag() + ",json is empty: " + jsonString);
            } else {
                callback.onResult(jsonObject, null);
            }
        } catch (Exception e) {
            // A parse failure, or an exception thrown by the callback itself, delivers an empty
            // JSONObject. A callback that throws can therefore be called twice.
            callback.onResult(new JSONObject(), null);
            WidgetLogger.appendLog(manager.getLogTag() + ",loading error: " + e.getMessage());
        }
    }
}
