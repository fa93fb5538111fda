package com.alrivik.feature.cameraasset.api;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

/**
 * Hands the local path of an asset picture (or its failure) to a channel reply: success with
 * {"path": path}, or an error when no file could be had.
 */
public final class AiChatSettingHolder implements ValueCallback<Object> {
    private final MethodChannel.Result result;

    public AiChatSettingHolder(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onReceiveValue(Object value) {
        if (result == null) {
            return;
        }
        String path = value instanceof String ? (String) value : null;
        if (TextUtils.isEmpty(path)) {
            result.error("-1", "asset image not available", null);
            return;
        }
        JSONObject json = new JSONObject();
        json.put("path", path);
        result.success(json);
    }
}
