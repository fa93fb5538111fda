package com.meltabex.utils;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the scan module's Flutter page urls.
 */
public final class SKFlutterUtil {

    private SKFlutterUtil() {
    }

    /**
     * The page parameters a Flutter page url carries in its qk_params query parameter (JSON);
     * an empty object when it has none or they cannot be read.
     */
    public static JSONObject parseParams(Uri uri) {
        String params = uri != null ? uri.getQueryParameter("qk_params") : null;
        if (!TextUtils.isEmpty(params)) {
            try {
                return new JSONObject(params);
            } catch (JSONException ignored) {
            }
        }
        return new JSONObject();
    }
}
