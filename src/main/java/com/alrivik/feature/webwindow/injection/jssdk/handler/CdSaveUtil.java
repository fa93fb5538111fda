package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.os.Bundle;

import com.alrivik.feature.clouddrive.saveto.SaveToManager;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * biz.saveToCloud of the web pages: the page's params (url, file_name, source, ...) go as strings
 * to the cloud drive save, which asks for a login first and shows its own toast on success or
 * failure.
 */
public final class CdSaveUtil {
    private static final CdSaveUtil INSTANCE = new CdSaveUtil();

    private CdSaveUtil() {
    }

    public static CdSaveUtil getInstance() {
        return INSTANCE;
    }

    public void saveToCloud(JSONObject params) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            bundle.putString(key, params.optString(key));
        }
        SaveToManager.saveToCloud(bundle, true, null);
    }
}
