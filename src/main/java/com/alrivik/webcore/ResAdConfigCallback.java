package com.alrivik.webcore;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.webview.export.extension.GlobalSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes the resource ad lists (the res-ad white list and stat top black list) and sets each
 * non-empty one on the web core's global settings under its own key.
 */
class ResAdConfigCallback implements ValueCallback<HashMap<String, String>> {

    @Override
    public void onReceiveValue(HashMap<String, String> result) {
        if (result == null) {
            return;
        }
        for (Map.Entry<String, String> entry : result.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                GlobalSettings.set(entry.getKey(), entry.getValue());
            }
        }
    }
}
