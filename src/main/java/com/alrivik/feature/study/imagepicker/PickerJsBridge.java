/*
 * JsApiCallback extension that takes a JSON request and answers through a ValueCallback carrying
 * an AnimationEndListener.
 */
package com.alrivik.feature.study.imagepicker;

import android.webkit.ValueCallback;

import jsapi.JsApiCallback;

import org.json.JSONObject;

public interface PickerJsBridge extends JsApiCallback {
    void handleRequest(JSONObject jsonObject, ValueCallback<AnimationEndListener> valueCallback);
}
