/*
 * Scans the login_infos array of a login-info JSON reply and passes true to the wrapped callback
 * if any entry's app_type equals "PC", false otherwise.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import util.StringUtils2;

/**
 * Reports whether the login info list contains a PC login.
 */
public final class PcLoginCheckCallback implements ValueCallback<JSONObject> {

    public final ValueCallback<Boolean> callback;

    public PcLoginCheckCallback(ValueCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(JSONObject result) {
        // Stays false for a null result, a missing or empty array, or entries that are not
        // objects; the callback is called exactly once in every case.
        boolean pcExist = false;
        if (result != null) {
            JSONArray loginInfos = result.optJSONArray("login_infos");
            if (loginInfos != null && loginInfos.length() > 0) {
                for (int i = 0; i < loginInfos.length(); i++) {
                    JSONObject info = loginInfos.optJSONObject(i);
                    if (info != null && StringUtils2.isEqual("PC", info.optString("app_type"))) {
                        pcExist = true;
                        break;
                    }
                }
            }
        }
        callback.onReceiveValue(pcExist);
    }
}
