/*
 * Raw ValueCallback that forwards each received value to ImagePickerViewModel.onPickResult,
 * together with the owner, JSON and flag fixed at construction.
 */
package com.alrivik.feature.study.imagepicker;

import android.webkit.ValueCallback;

import org.json.JSONObject;

public final class ResultValueCallback implements ValueCallback {
    public final ImagePickerViewModel owner;
    public final JSONObject json;
    public final boolean flag;

    public ResultValueCallback(ImagePickerViewModel owner, JSONObject json, boolean flag) {
        this.owner = owner;
        this.json = json;
        this.flag = flag;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A non-null value of any other type throws ClassCastException here.
        AnimationEndListener it = (AnimationEndListener) value;
        ImagePickerViewModel.onPickResult(owner, json, flag, it);
    }
}
