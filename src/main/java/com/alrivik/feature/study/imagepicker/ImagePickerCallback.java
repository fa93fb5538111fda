package com.alrivik.feature.study.imagepicker;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * Takes the pictures an image picker hands back: as the result of a JS API call (handleResult),
 * or as a request from the picker page (handleRequest) that is answered through the callback once
 * the pictures are taken in.
 */
public interface ImagePickerCallback extends JsApiCallback {

    void handleResult(JSApiResult data);

    void handleRequest(JSONObject data, @Nullable ValueCallback<PickerResult> callback);

    @Override
    default void onResult(JSApiResult result) {
        handleResult(result);
    }
}
